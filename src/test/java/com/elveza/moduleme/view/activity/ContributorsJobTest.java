package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.find;
import static com.elveza.moduleme.MeScreens.findByName;
import static com.elveza.moduleme.MeScreens.register;
import static com.elveza.moduleme.MeScreens.server;
import static com.elveza.moduleme.MeScreens.signInToMeTab;
import static com.elveza.moduleme.MeScreens.startServer;
import static com.elveza.moduleme.MeScreens.stopServer;
import static com.elveza.moduleme.MeScreens.waitFor;
import static com.elveza.modulemessage.MessageJobUsers.as;
import static com.elveza.modulemessage.MessageJobUsers.uid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * A host's top contributors, against the stand-in server: two users send Ann gifts, Bob the more; on Ann's page,
 * found by another user, the contributors' circles show Bob's picture first, then Carl's.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContributorsJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void aHostsPageShowsItsTopContributors() throws Exception {
        JsonObject ann = register("13900138601", "Ann");
        // Dora's phone is the one that signs in below, so she is registered before signInToMeTab.
        register("13900138604", "Dora");
        JsonObject bob = register("13900138602", "Bob");
        JsonObject carl = register("13900138603", "Carl");
        // Each address is the one the page is expected to show in that user's circle.
        String[] pictures = {uploadAvatar(bob, Color.BLUE), uploadAvatar(carl, Color.GREEN)};
        // Bob gets 30 diamonds and Carl 10 to pay for the gifts below. Bob sends 6 of gift 2 and
        // Carl sends 2, so Bob gives Ann more and should rank first.
        server.addDiamondsForTest(uid(bob), 30);
        server.addDiamondsForTest(uid(carl), 10);
        as(bob, "/api/Gift/SendGift", "giftNo=2&sendCount=6&receiverUid=" + uid(ann));
        as(carl, "/api/Gift/SendGift", "giftNo=2&sendCount=2&receiverUid=" + uid(ann));

        Activity page = findByName(signInToMeTab("13900138604"), "Ann");
        View contributors = page.findViewById(R.id.contribution_view);
        // The page loads its contributors after it opens, so the check is polled: circle 1 must
        // show Bob's address and circle 2 Carl's.
        waitFor(() -> pictures[0].equals(picture(contributors, R.id.anchor_head_1))
                && pictures[1].equals(picture(contributors, R.id.anchor_head_2)));
    }

    /** The picture that a circle shows (its avatar's address). */
    private static String picture(View contributors, int head) {
        // Reads the tag of the first shown SimpleDraweeView inside the circle; a circle with no
        // shown drawee view throws a NullPointerException here.
        return (String) find(contributors.findViewById(head), SimpleDraweeView.class).getTag();
    }

    /** The user's avatar, a picture of one colour, uploaded as the program's profile screen does: its address. */
    private static String uploadAvatar(JsonObject user, int colour) throws Exception {
        // Posts a multipart form with ctoken, utoken and a PNG file part, using the boundary
        // "part". The reply's serverpath and path are joined and passed with size 180 to
        // getSizedUrl, giving the address compared against the circles.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/api/avatar/UploadHeadImg").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        // A 180 by 180 picture filled with one colour, so Bob's and Carl's avatars differ.
        Bitmap picture = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"ctoken\"\r\n\r\n" + user.get("CToken").getAsString()
                    + "\r\n--part\r\nContent-Disposition: form-data; name=\"utoken\"\r\n\r\n" + user.get("UToken").getAsString()
                    + "\r\n--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"avatar.png\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream(); Scanner reply = new Scanner(in, "UTF-8")) {
            JsonObject uploaded = new JsonParser().parse(reply.useDelimiter("\\A").next()).getAsJsonObject();
            return ImageUrlUtil.getSizedUrl(uploaded.get("serverpath").getAsString() + uploaded.get("path").getAsString(),
                    "180");
        }
    }
}
