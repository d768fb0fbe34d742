package com.elveza.moduleme.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.moduleme.view.FollowListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * The black list through its presenters, the program's API client and the stand-in server: a blocked user is on the
 * list until unblocked (the screens' jobs are in the me module's *JobTest).
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class MeJobsTest {
    /**
     * Started once per class; its address goes into the calrarex.server system property before any
     * test runs.
     */
    private static StandInServer sServer;
    /**
     * Next phone number to register. Each setUp takes two and advances it, so every test in the
     * class signs up numbers the server hasn't seen, e.g. 13900139000 for Bob and 13900139001 for
     * Ann on the first run.
     */
    private static long sPhone = 13900139000L;
    /**
     * Written by RecordingFollowListView's callbacks and drained by next(); results are taken in
     * the order they were added.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();
    private Account mBob;
    private String mBobName;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed to start; the port actually used is read back from port() for the
        // property.
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // Cleared so no later class in the same JVM is pointed at a stopped server.
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the app context, HTTP client and database on the Robolectric application before
        // accounts are registered and presenters are made.
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        // Bob's display name carries his phone number, e.g. Bobby-13900139000, taken before sPhone
        // advances.
        mBobName = "Bobby-" + sPhone;
        mBob = register(String.valueOf(sPhone++), mBobName);
        // Ann is signed in, so the presenters act as Ann towards Bob.
        AccountManager.login(register(String.valueOf(sPhone++), "Ann"));
    }

    @Test
    public void blockedUserIsOnTheBlackListUntilUnblocked() throws Exception {
        // One view serves both presenters, so their results land on the same queue in the order
        // they are delivered.
        RecordingFollowListView view = new RecordingFollowListView();
        UserActionPresenter action = new UserActionPresenter(view, mBob.getUid());

        // The black list screen's presenter listens to the same replies, so it is made after each action.
        action.addBlack(0);
        // A failure would come as a String such as "block failed: ...", which this equality shows
        // in its message.
        assertEquals("blocked", next(String.class));
        UserListPresenter2 list = new UserListPresenter2(view);
        list.loadUsers(20);
        // loadUsers(20) answers through showBlacklist; the list must hold only Bob, matched by
        // uid.
        List<String> ids = ids(next(List.class));
        assertEquals(1, ids.size());
        assertEquals(mBob.getUid(), ids.get(0));
        list.toggleFullScreen();

        action.removeBlack(0);
        assertEquals("unblocked", next(String.class));
        list = new UserListPresenter2(view);
        list.loadUsers(20);
        // A cached first page may come first; the server's answer is the empty list.
        long end = System.currentTimeMillis() + 10000;
        // Each round takes one more list from the queue. next() fails on its own if none arrives
        // within its 10 s, and the outer deadline stops the loop if non-empty lists keep coming.
        while (!ids(next(List.class)).isEmpty()) {
            assertTrue("the list still holds the unblocked user", System.currentTimeMillis() < end);
        }
        action.unregister();
        list.toggleFullScreen();
    }

    /**
     * Maps the UserSimple entries of a list result to their ids; any other element type fails with
     * a ClassCastException.
     */
    private static List<String> ids(List<?> users) {
        List<String> ids = new ArrayList<>();
        for (Object user : users) {
            ids.add(((UserSimple) user).getId());
        }
        return ids;
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static Account register(String phone, String name) throws Exception {
        // The server keeps the last SMS code per phone in lastSmsCode, so the code login completes
        // without a real message.
        String sms = call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // The display name is form-encoded, and the ApiContext from the login step is passed on to
        // registration.
        String registered = call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + URLEncoder.encode(name, "UTF-8") + "&UPassword=secret");
        JsonObject data = new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
        // The Data object of the register reply is mapped onto Account by field name with Gson.
        return new Gson().fromJson(data, Account.class);
    }

    private static String call(String name, String form) throws Exception {
        // Posts a form-encoded body to a passport call and returns the whole reply; the \A
        // delimiter makes next() read the stream as one token.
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
        // Each round idles the main looper, where replies are delivered, then polls once; with 20
        // ms sleeps between rounds it gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // A result of the wrong kind fails at once with its value, e.g. "list network
                // error" when a List was expected, instead of waiting out the deadline.
                if (!type.isInstance(result)) {
                    throw new AssertionError("expected a " + type.getSimpleName() + ", got: " + result);
                }
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s");
    }

    /**
     * Turns each FollowListView callback into a distinct queue value: lists as they are, outcomes
     * as short strings, and failures with their message.
     */
    private class RecordingFollowListView implements FollowListView {
        @Override
        public void showBlacklist(List<UserSimple> list, String msg) {
            mResults.add(list);
        }

        @Override
        public void onAddBlackSucceed(String msg) {
            mResults.add("blocked");
        }

        @Override
        public void onRemoveBlackSucceed(String msg) {
            mResults.add("unblocked");
        }

        @Override
        public void onAddBlackFailed(String msg) {
            mResults.add("block failed: " + msg);
        }

        @Override
        public void onRemoveBlackFailed(String msg) {
            mResults.add("unblock failed: " + msg);
        }

        @Override
        public void showBlacklistError(String msg) {
            mResults.add("list failed: " + msg);
        }

        @Override
        public void showBlacklistNetworkError() {
            mResults.add("list network error");
        }

        @Override
        public void onAddBlackNetworkError() {
            mResults.add("block network error");
        }

        @Override
        public void onRemoveBlackNetworkError() {
            mResults.add("unblock network error");
        }

        @Override
        public void onShieldSucceed(String msg) {
            mResults.add("reported");
        }
    }

}
