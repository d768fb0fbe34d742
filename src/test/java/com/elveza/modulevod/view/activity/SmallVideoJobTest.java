/*
 * Drives the whole program under Robolectric against a local HTTP server, as users would. Accounts
 * are registered through the server's passport calls and signed in, then taken from home through
 * recording, publishing, playing, liking and commenting. Every wait goes through await, which
 * idles the main looper and sleeps briefly until a condition holds. The helper watch lets real
 * time pass for work tied to the clock, such as the recorder's microphone reads. The server, its
 * address property, the signed-in user and the default EventBus are shared statics, so the
 * class-level setup and teardown and the per-test signOut reset them.
 */
package com.elveza.modulevod.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.CaptureButton;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulesocial.view.activity.SocialDetailActivity;
import com.elveza.modulesocial.view.activity.SocialPublishActivity;
import com.elveza.modulevod.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Small videos as users reach them, against the stand-in server: from home's "+", a user records a clip (one too short
 * is refused), previews and publishes it; another user finds it in home's video tab, plays it and likes it.
 */
@RunWith(DeviceRunner.class)
public class SmallVideoJobTest {
    /**
     * One server for the whole class: register reads its lastSmsCode map, and get and call build
     * their URLs on its port.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Drops any default EventBus left from earlier classes, so getDefault builds a fresh bus
        // on first use.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        sServer = StandInServer.start(0);
        // Publishes the server's host and port under this property; stopServer clears it again.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Signs out while the server is still up.
        AccountManager.logout2();
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Test
    public void clipRecordedAndPublishedIsWatchedAndLikedByAnotherUser() throws Exception {
        // register returns the server's account Data object, which startSignedIn turns into the
        // signed-in account.
        JsonObject ann = register("13400134001", "Ann");
        HomeActivity home = startSignedIn(ann);
        await("home's main page", () -> home.findViewById(com.elveza.modulehome.R.id.plus_btn) != null);
        home.findViewById(com.elveza.modulehome.R.id.plus_btn).performClick();
        // The plus button opens a popup, and the shadow application hands back the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu draws its own background over the list below it (the popup's is transparent).
        assertNotNull(menu.getContentView().getBackground());
        menu.getContentView().findViewById(com.elveza.modulebase.R.id.publish_video).performClick();
        // Robolectric starts nothing by itself, so open waits for the intent that home fires and
        // builds that screen.
        FragmentActivity record = (FragmentActivity) open(home, SmallVideoRecordActivity.class);

        // A clip shorter than the shortest is refused; a longer one goes to the preview.
        CaptureButton capture = (CaptureButton) record.findViewById(R.id.switch_record);
        // One second of recording is below the shortest clip, so the too-short toast is expected.
        hold(capture, 1000);
        assertEquals(record.getString(R.string.record_tip_too_short), ShadowToast.getTextOfLatestToast());
        // 6.5 s is long enough, so the recorder moves on to the fragment tagged preview.
        hold(capture, 6500);
        // A one-slot array lets the lambda hand the found fragment out.
        Fragment[] preview = new Fragment[1];
        await("the preview", () -> (preview[0] = record.getSupportFragmentManager().findFragmentByTag("preview")) != null
                && preview[0].isResumed());
        // The preview receives the clip's path in its arguments, and the file must have real
        // bytes.
        File clip = new File(preview[0].getArguments().getString("key_video_path"));
        assertTrue(clip.length() > 0);

        preview[0].getView().findViewById(R.id.publish).performClick();
        Activity publish = open(record, SocialPublishActivity.class);
        ((TextView) publish.findViewById(com.elveza.modulesocial.R.id.social_text)).setText("my first clip");
        // The publish button is found by its label, since findText matches the shown text.
        findText(publish.getWindow().getDecorView(), publish.getString(com.elveza.modulesocial.R.string.publish)).performClick();
        // The screen finishes as soon as it publishes, before the server lists the clip, hence the
        // await after it.
        assertTrue(publish.isFinishing());
        await("the video published", () -> listed() > 0);

        // Bob starts the program: the video tab lists Ann's clip, which plays, and he likes it.
        AccountManager.logout2();
        // currentUser is cleared by hand, so startSignedIn's wait sees the second user's profile
        // and not the first user's.
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
        HomeActivity bobHome = startSignedIn(register("13400134002", "Bob"));
        View root = bobHome.getWindow().getDecorView();
        await("home's video tab", () -> findText(root, "视频") != null);
        findText(root, "视频").performClick();
        await("Ann's clip", () -> findText(root, "my first clip") != null);
        // The row is the title's grandparent; the name, the play button and the share tip are all
        // looked up inside it.
        View row = (View) findText(root, "my first clip").getParent().getParent();
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        row.findViewById(R.id.play_view).performClick();
        await("the clip playing", () -> row.findViewById(R.id.tvShareTip).isShown());
        row.findViewById(R.id.btnFullScreen).performClick();
        FragmentActivity play = (FragmentActivity) open(bobHome, SmallVideoPlayActivity.class);
        View[] like = new View[1];
        await("the like button", () -> (like[0] = play.findViewById(R.id.btn_like)) != null && like[0].isShown());
        // Bob watches a moment (the screen loads the clip's details), then likes it.
        watch(1000);
        like[0].performClick();
        TextView likes = (TextView) play.findViewById(R.id.tv_like_count);
        // contentEquals compares the label's CharSequence as it is, spans included.
        await("the like counted", () -> "1".contentEquals(likes.getText()));
        // The screen counts the like before the request reaches the server: the server's count is awaited.
        await("the server's like", () -> new JsonParser().parse(get("/api/Community/GetCommunityInfo?id=" + videoId()))
                .getAsJsonObject().getAsJsonObject("data").get("like_count").getAsInt() == 1);

        // His comment goes on the clip's page, which its comment button opens (the page counts it; the clip's header
        // there is as tall as the screen, so the comment's row gets no height).
        play.findViewById(R.id.btn_comment).performClick();
        // The comment button opens the clip's page in the social module.
        Activity detail = open(play, SocialDetailActivity.class);
        EditText comment = (EditText) detail.findViewById(com.elveza.modulesocial.R.id.comment_input_view);
        comment.setText("Nice clip");
        // Sending from the keyboard's action posts the comment, as the send key would.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The count label is built from the same format string with "1", so it matches whatever
        // wording the resources hold.
        await("the comment counted", () -> findText(detail.getWindow().getDecorView(),
                detail.getString(com.elveza.modulesocial.R.string.comment_num, "1")) != null);
        await("the comment's row below the clip", () -> findText(detail.getWindow().getDecorView(), "Nice clip") != null);
    }

    /** Presses the capture button, keeps it down for the given ms of recording, and lets it go. */
    private static void hold(CaptureButton capture, long ms) throws Exception {
        // Down and up at (1,1) with zero times; progress above zero shows that recording began.
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        await("the recording", () -> capture.getProgress() > 0);
        watch(ms);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Half a second after the release lets the recorder finish and post its toast or its next
        // screen.
        watch(500);
    }

    /** Lets the given ms pass, on the wall clock (the microphone's) and the main looper's. */
    private static void watch(long ms) throws Exception {
        // Bounded by wall time: each pass idles 100 ms of looper time and sleeps 50 ms, so
        // watch(1000) runs about 20 passes and moves the looper about 2 s.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The videos that the home's video column lists. */
    private static int listed() throws Exception {
        // Size of the data array for column 3; it stays zero until a clip is published.
        return new JsonParser().parse(get("/LVB/api/channel/GetChannelListByColumn?columnid=3")).getAsJsonObject()
                .getAsJsonArray("data").size();
    }

    private static int videoId() throws Exception {
        // Id of the first listed entry's channel; it needs at least one entry, or get(0) throws.
        return new JsonParser().parse(get("/LVB/api/channel/GetChannelListByColumn?columnid=3")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("channel").get("id").getAsInt();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + sServer.port() + path).openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body a single token; an empty body would make
            // next() throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static View findText(View view, String text) {
        // Matches only a TextView that is shown, so hidden copies of a label are passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The account signs in as the login screens do; the program starts and opens home. */
    private static HomeActivity startSignedIn(JsonObject account) throws Exception {
        // The phone's microphone gives its samples as they come: a read waits for them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports the full size as read without writing the buffer; the 20 ms sleep paces
                // reads like a live source.
                return size;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so the program's permission checks return granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The account JSON from register maps onto Account through Gson.
        AccountManager.login(new Gson().fromJson(account, Account.class));
        // The profile request fills UserManager.currentUser when it returns, which the await below
        // waits for.
        ApiLocator.getUserApi().getUserInfo(account.get("UID").getAsString());
        await("the user's profile", () -> ReflectionHelpers.getStaticField(UserManager.class, "currentUser") != null);
        // FirstActivity is built with the launcher intent, the way the launcher would start it.
        Activity first = Robolectric.buildActivity(FirstActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View skip = first.findViewById(com.elveza.modulehome.R.id.home_skip_view);
        if (skip != null && skip.isShown()) {
            // The introduction shows on the first start.
            skip.performClick();
        }
        // FirstActivity then starts home, which open picks up.
        return (HomeActivity) open(first, HomeActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // A one-slot holder keeps the intent across polls.
        Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> {
            // getNextStartedActivity consumes each intent; one without a component is dropped and
            // polling goes on.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // The first explicit intent must be for the wanted screen; any other fails here rather
        // than waiting on.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    private static void await(String what, Condition condition) throws Exception {
        // Up to 400 polls, each idling 100 ms of looper time and sleeping 10 ms: about 40 s of
        // looper time and at least 4 s of wall time before it gives up.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks once more, so a condition that turned true on the last pass still passes; the
        // message names what never came.
        assertTrue("no " + what, condition.holds());
    }

    /**
     * Like a boolean supplier but allowed to throw, so conditions can make HTTP calls.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    private static JsonObject register(String phone, String name) throws Exception {
        // Step one asks for a code and keeps the context that the server returns.
        String codeContext = data(call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone))
                .get("MobileActiveCodeContext").getAsString();
        // Step two logs in with the code that the server recorded for this phone.
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        // Step three registers under the login's ApiContext, and its Data object is the account.
        return data(call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + data(login).get("ApiContext").getAsString() + "&DisplayName=" + name + "&UGender=1&UPassword=x"));
    }

    private static JsonObject data(String reply) {
        // Passport replies wrap their payload in a capitalised Data, unlike the lowercase data of
        // the channel list.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The form goes out as the raw request body, in UTF-8.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Each test starts the program anew, signed out. */
    @After
    public void signOut() {
        // Clears the sign-in, the cached user and the default bus, so the next test starts from
        // scratch.
        AccountManager.logout2();
        ReflectionHelpers.setStaticField(UserManager.class, "currentUser", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void holdCancelledBySystemStillEndsTheClip() throws Exception {
        HomeActivity home = startSignedIn(register("13400134003", "Cid"));
        await("home's main page", () -> home.findViewById(com.elveza.modulehome.R.id.plus_btn) != null);
        home.findViewById(com.elveza.modulehome.R.id.plus_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.elveza.modulebase.R.id.publish_video).performClick();
        CaptureButton capture = (CaptureButton) open(home, SmallVideoRecordActivity.class).findViewById(R.id.switch_record);
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        await("the recording", () -> capture.getProgress() > 0);
        watch(1000);
        // The system takes the gesture (a call's screen, the notification shade): the clip ends as on a release.
        capture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        watch(500);
        // A second of recording ended by the system meets the same too-short check as a release.
        assertEquals(capture.getContext().getString(R.string.record_tip_too_short), ShadowToast.getTextOfLatestToast());
    }
}
