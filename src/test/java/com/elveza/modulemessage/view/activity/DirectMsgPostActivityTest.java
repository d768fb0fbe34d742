/*
 * Launches DirectMsgPostActivity with Robolectric over messages saved straight into DMDatabase,
 * then reads what the MessageAdapter of its RecyclerView holds. setUp initializes Fresco, ARouter,
 * the permissions, both databases, the signed-in Account (set by reflection) and the current User,
 * all with uid 1000001. Each test stores or injects data and opens a conversation through the
 * userId and nickName extras. It then pumps the main looper in a 20 ms loop for up to 10 s until
 * the adapter or the view tree shows what it expects. The three tests cover text order, a
 * just-recorded video and a received picture's thumbnail request.
 */
package com.elveza.modulemessage.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.MediaMessage;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.MessageAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opening a conversation (DirectMsgPostActivity with its PrivateMessagePostFragment and DirectMessagePresenter) shows
 * the stored messages of both sides, newest first.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class DirectMsgPostActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Fresco.initialize(app);
        ARouter.init(app);
        // Granted up front so any permission check made while the activity starts finds these
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DMDatabase.init(app);
        Account account = new Account();
        account.setUid("1000001");
        // AccountManager's private static field is set by reflection so uid 1000001 counts as
        // signed in without a login request.
        Field field = AccountManager.class.getDeclaredField("account");
        field.setAccessible(true);
        field.set(null, account);
        LiveDatabase.initialize(app);
        // The current User has the same id as the signed-in account.
        User user = new User();
        user.setId("1000001");
        user.setNickname("Ann");
        UserManager.setUser(user);
    }

    @Test
    public void conversationShowsTheStoredMessagesNewestFirst() throws Exception {
        DMUserDao.addStranger("1000002", "Bob", 1);
        // The received message goes from 1000002 (Bob) to 1000001 with local time 1000 and send
        // time 1; the sent one goes to Bob with 2000 and 2, so it is the newer of the two.
        DMMessage received = DMMessage.createTextMessage("1000001", "hello", false);
        received.setSenderId("1000002");
        received.setMsgID(1L);
        received.setLocalSendTime(1000L);
        received.setSendDateTime(1);
        received.setSendState(1);
        DMMessageDao.saveMessage(received);
        DMMessage sent = DMMessage.createTextMessage("1000002", "hi Bob", false);
        sent.setMsgID(2L);
        sent.setLocalSendTime(2000L);
        sent.setSendDateTime(2);
        sent.setSendState(1);
        DMMessageDao.saveMessage(sent);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectMsgPostActivity.class);
        intent.putExtra("userId", "1000002");
        intent.putExtra("nickName", "Bob");
        DirectMsgPostActivity activity = Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);

        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // The list is rebuilt from the adapter on every pass, so an earlier partial delivery
        // leaves nothing stale; items with null content are not counted.
        while (texts.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            for (Object item : ((MessageAdapter<?>) list.getAdapter()).getItems()) {
                String content = ((DMMessage) item).getContent();
                if (content != null) {
                    texts.add(content);
                }
            }
            Thread.sleep(20);
        }
        assertEquals(2, texts.size());
        // Newest first: "hi Bob" (send time 2) comes before "hello" (send time 1).
        assertEquals("hi Bob", texts.get(0));
        assertEquals("hello", texts.get(1));
    }

    /** A video just recorded shows in the conversation with its cover while it uploads. */
    @Test
    public void recordedVideoShowsWithItsCover() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectMsgPostActivity.class);
        intent.putExtra("userId", "1000003");
        intent.putExtra("nickName", "Carl");
        DirectMsgPostActivity activity = Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
        // The video file only needs to exist at this path, since the assertions compare paths, not
        // contents.
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        File cover = new File(activity.getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // Compressing an 8x8 bitmap as JPEG gives the cover a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the activity a result whose extras carry the video and cover paths; the assertions
        // below expect both paths to reach the shown message unchanged.
        shadowOf(activity).callOnActivityResult(43, Activity.RESULT_OK, new Intent()
                .putExtra("extra_video", video.getPath()).putExtra("extra_image", cover.getPath()));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);
        MediaMessage shown = null;
        long end = System.currentTimeMillis() + 10000;
        while (shown == null && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 100 ms on each pass, so tasks posted with a
            // delay run as well as those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Object item : ((MessageAdapter<?>) list.getAdapter()).getItems()) {
                // The content of a row of type 601 is parsed as MediaMessage JSON so its urls can
                // be compared.
                if (((DMMessage) item).getContentType() == 601) {
                    shown = JsonUtil.fromJson(((DMMessage) item).getContent(), MediaMessage.class);
                }
            }
            Thread.sleep(20);
        }
        assertNotNull("the video's row", shown);
        // While the video uploads, the row's thumbnail and url are the local file paths.
        assertEquals(cover.getPath(), shown.getThumburl());
        assertEquals(video.getPath(), shown.getUrl());
    }

    /** A received picture asks the server for its thumbnail at the shown width, in a locale with its own digits too. */
    @Test
    public void receivedPictureAsksForItsThumbnailWidthInAsciiDigits() throws Exception {
        Locale locale = Locale.getDefault();
        // The previous default locale is saved and restored in finally, so later tests run in it;
        // under Arabic the width in the request must still be written as "10".
        Locale.setDefault(new Locale("ar"));
        try {
            DMUserDao.addStranger("1000004", "Dan", 1);
            DMMessage received = DMMessage.createMediaMessage("1000001", "http://127.0.0.1:1/t.jpg",
                    "http://127.0.0.1:1/p.jpg", 10, 10, 3000L, 600);
            received.setSenderId("1000004");
            received.setMsgID(3L);
            received.setSendState(1);
            DMMessageDao.saveMessage(received);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectMsgPostActivity.class);
            intent.putExtra("userId", "1000004");
            intent.putExtra("nickName", "Dan");
            DirectMsgPostActivity activity = Robolectric.buildActivity(DirectMsgPostActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_list_view);
            View image = null;
            long end = System.currentTimeMillis() + 10000;
            while (image == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The image view can only be found once the picture's row is bound, so the loop
                // waits for it.
                image = list.findViewById(R.id.message_image_content);
                Thread.sleep(20);
            }
            assertNotNull("the picture's row", image);
            // The controller's string form names the request uri, which must hold t.jpg with the
            // resize width 10 in ASCII digits.
            String request = String.valueOf(((SimpleDraweeView) image).getController());
            assertTrue(request, request.contains("t.jpg?x-oss-process=image/resize,w_10"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
