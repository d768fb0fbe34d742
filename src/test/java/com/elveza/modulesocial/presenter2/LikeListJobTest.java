/*
 * Checks UserLikeListPresenter against a local StandInServer through the program's social API,
 * with no screen involved. Accounts are registered over the passport HTTP calls and logged in
 * directly; one of them publishes a post, and two others like it before the presenter loads the
 * likers. Results reach the test on two paths, SocialService events on EventBus and the
 * RecordingLikeListView callbacks. Both paths feed the single mResults queue, which next drains
 * while it idles the main looper. setUp has to initialise the app context, HTTP client, database
 * and environment before the client makes any call.
 */
package com.elveza.modulesocial.presenter2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulesocial.view.LikeListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * The like list of a post (LikeListFragment's UserLikeListPresenter) through the program's social client and the
 * stand-in server: two users like Ann's post and the list names them, the latest liker first; the list of a post
 * that is gone reports the server's failure.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class LikeListJobTest {
    /**
     * Shared by the whole class: register reaches it directly, and the client finds it through
     * calrarex.server.
     */
    private static StandInServer sServer;
    /**
     * A single queue for both result paths, so next returns results in the order they were added;
     * a leftover entry of the wrong type fails the following next call.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        // Registered for each test and unregistered in tearDown, so a finished test instance never
        // stays subscribed while the next one runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the posting thread, so each event is queued as soon as it is posted, and
     * next picks it up while it idles the looper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        // Publish (13) and like (6) results of the client.
        if (event.type == 13 || event.type == 6) {
            // Other event types are ignored so that they cannot be taken for these results.
            mResults.add(event);
        }
    }

    @Test
    public void likeListNamesTheLikersLatestFirst() throws Exception {
        // Each login replaces the current account, so the publish and each like are made as the
        // account logged in just before.
        AccountManager.login(register("13900139001", "Ann"));
        ApiLocator.getSocialApi().publishSocialRecord("my post", "", "", "20261215010000", 0, 0, 0, "", "");
        // The publish reply carries the new post's id, which the like calls and the presenter
        // receive as text.
        String postId = String.valueOf(((RecordResponse) next(SocialService.class).data).getData().getId());

        AccountManager.login(register("13900139002", "Bob"));
        ApiLocator.getSocialApi().like(postId, 3, 3, 0);
        assertEquals(1, ((Response) next(SocialService.class).data).getResult());
        AccountManager.login(register("13900139003", "Cid"));
        ApiLocator.getSocialApi().like(postId, 3, 3, 0);
        assertEquals(1, ((Response) next(SocialService.class).data).getResult());

        UserLikeListPresenter presenter = new UserLikeListPresenter(new RecordingLikeListView());
        // Cached pages are dropped by the view, so the list taken next is the server's answer,
        // with the last liker first.
        presenter.loadLikeList(postId, 50);
        List<?> likers = next(List.class);
        assertEquals(2, likers.size());
        assertEquals("Cid", ((UserSimple) likers.get(0)).getNickname());
        assertEquals("Bob", ((UserSimple) likers.get(1)).getNickname());

        // An id that names no post makes the server fail the call, and the presenter passes the
        // server's message to onGetLikeListFailed.
        presenter.loadLikeList("999", 50);
        assertEquals("the post is gone", next(String.class));
        presenter.toggleFullScreen();
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static Account register(String phone, String name) throws Exception {
        String sms = call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // Only the name is URL-encoded; the phone numbers and context values are sent as they are.
        String registered = call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + URLEncoder.encode(name, "UTF-8") + "&UPassword=secret");
        JsonObject data = new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
        // Gson maps the registration's Data onto Account so that AccountManager.login can take it.
        return new Gson().fromJson(data, Account.class);
    }

    private static String call(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round idles the main looper so callbacks posted there can run, then takes at
            // most one result; rounds continue for 10 s of wall time, with 20 ms sleeps for
            // network threads.
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // A result of another type means the queue is out of step with the test, so it
                // fails at once instead of waiting.
                if (!type.isInstance(result)) {
                    throw new AssertionError("expected a " + type.getSimpleName() + ", got: " + result);
                }
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s");
    }

    private class RecordingLikeListView implements LikeListView {
        @Override
        public void onGetLikeListSucceed(List<UserSimple> users, String message, boolean isCache) {
            // The first page comes from the client's cache first, when it holds one, then from the server.
            if (!isCache) {
                mResults.add(users);
            }
        }

        @Override
        public void onGetLikeListFailed(String msg) {
            mResults.add(msg);
        }

        @Override
        public void onGetLikeListNetworkErr() {
            // A network error is recorded as the string network, so a test that waits for a
            // failure message would receive this text instead.
            mResults.add("network");
        }
    }
}
