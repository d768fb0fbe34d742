package com.elveza.modulelive.live.view.activity;

import static com.elveza.modulelive.LiveJobs.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.core.bean.ImMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_GiftMessage;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulelive.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void viewerSendsGifts() throws Exception {
        JsonObject host = register("13800138071", "Host");
        JsonObject viewer = register("13800138072", "Viewer");
        int channelId = callAs(host, "/api/ChannelAction/StartLive", "channel_name=Evening")
                .getAsJsonObject("data").get("id").getAsInt();
        BlockingQueue<ImMessage> hostInbox = inbox();
        enterRoom(host, channelId, hostInbox);
        server.addDiamonds(viewer.get("UID").getAsString(), 10);
        tap(startToHome(viewer), "Evening");
        LiveActivity room = open(LiveActivity.class);
        waitFor(() -> "Host".contentEquals(((TextView) room.findViewById(R.id.publisher_nick_name)).getText()));
        room.findViewById(R.id.live_gift_btn).performClick();
        waitFor(() -> shownText(room.findViewById(R.id.live_gift_send_view), "10") != null);
        TextView balance = (TextView) room.findViewById(R.id.text_view_left_diamond);

        // Too little: the rocket costs 100 diamonds; the program asks to recharge and sends nothing.
        tap(room, "Rocket");
        room.findViewById(R.id.btn_send_gift).performClick();
        idle();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) { System.out.println("DIALOG " + d.getClass() + " " + d.isShowing()); dump(d.getWindow().getDecorView(), "D "); }
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.getString(R.string.insufficient_balance), refused.getContentView().getText().toString());
        refused.dismiss();
        // A rose costs one: the host's room gets it and the balance drops.
        tap(room, "Rose");
        room.findViewById(R.id.btn_send_gift).performClick();
        LvbIM_GiftMessage gift = LvbIM_GiftMessage.ADAPTER.decode(next(hostInbox, 105).getBody());
        assertEquals(1, gift.GiftID.intValue());
        assertEquals(viewer.get("UID").getAsString(), gift.Sender.IntegratedSysUserID);
        waitFor(() -> "9".contentEquals(balance.getText()));
        dump(room.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        android.graphics.Rect r = new android.graphics.Rect();
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " #" + id + " " + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : " hidden") + t + (v.getGlobalVisibleRect(r) ? " " + r : " OFF"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
