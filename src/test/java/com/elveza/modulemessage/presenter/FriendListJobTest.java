/*
 * Drives FriendListPresenter against a local StandInServer over real HTTP. The class starts one
 * server for all its tests and publishes its address in the "calrarex.server" system property, and
 * setUp initializes the app-wide singletons that the client and the databases need. The test then
 * registers four accounts and builds follow links through the server's form endpoints, signs in as
 * Ann and asks the presenter for her friends. RecordingFriendListView puts each callback's
 * argument into the shared mResults queue, and next() pumps the Robolectric main looper until the
 * first one arrives.
 */
package com.elveza.modulemessage.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulemessage.view.FriendListView;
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
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * The contacts' friend list through the program's direct-message client and FriendListPresenter and the stand-in
 * server: of the users that a signed-in user follows, only those that follow back are friends, sorted by the first
 * letter of their names.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class FriendListJobTest {
    /**
     * Shared by every test method of the class: set once in startServer and stopped once in
     * stopServer.
     */
    private static StandInServer sServer;
    /**
     * Filled by RecordingFriendListView and drained by next(); JUnit builds a new test instance
     * for each test method, so each test starts with an empty queue.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed to start, and the port actually used is always read back through port()
        // rather than assumed.
        sServer = StandInServer.start(0);
        // Set in @BeforeClass so the address is in place before any setUp initializes the HTTP
        // client.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // Cleared so later test classes in the same JVM don't see the address of a stopped server.
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Each singleton is bound to this test's Application; the HTTP client and both databases
        // are ready before the presenter is built in the test.
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        DMDatabase.init(app);
        EnvironmentSwitch.switchEnvironment(false);
    }

    @Test
    public void friendsAreTheFollowedUsersThatFollowBack() throws Exception {
        // Distinct phone numbers give four separate accounts; each returned Data object holds the
        // UID, CToken and UToken that follow and uid read.
        JsonObject ann = register("13800138001", "Ann");
        JsonObject zoe = register("13800138002", "Zoe");
        JsonObject bob = register("13800138003", "bob");
        JsonObject carl = register("13800138004", "Carl");
        // Ann and Zoe follow each other, Ann and bob follow each other, and Ann follows Carl
        // without a follow back, so two friends are expected and Carl is left out.
        follow(ann, zoe);
        follow(zoe, ann);
        follow(ann, bob);
        follow(bob, ann);
        follow(ann, carl);
        // Gson maps the server's Data object onto Account by field name, and that account signs in
        // as Ann for the presenter's requests.
        AccountManager.login(new Gson().fromJson(ann, Account.class));

        FriendListPresenter presenter = new FriendListPresenter(new RecordingFriendListView());
        // The request runs between showLoading and hideLoading; next(List.class) waits up to 10 s
        // for the first queued result and casts it to List.
        presenter.showLoading();
        List<?> friends = next(List.class);
        presenter.hideLoading();

        // Worked order: lowercase "bob" gets the group tag "B", which sorts before Zoe's "Z", so
        // the case of a name's first letter does not change its place.
        assertEquals(2, friends.size());
        assertEquals("bob", ((FriendUser) friends.get(0)).getNickname());
        assertEquals("B", ((FriendUser) friends.get(0)).getGroupTag());
        assertEquals("Zoe", ((FriendUser) friends.get(1)).getNickname());
        // The id must equal the UID the server assigned at registration.
        assertEquals(uid(zoe), ((FriendUser) friends.get(1)).getId());
    }

    private static String uid(JsonObject account) {
        return account.get("UID").getAsString();
    }

    /**
     * Posts AddFollow on behalf of who, authenticated by who's CToken and UToken, with whom's UID
     * as the target.
     */
    private static void follow(JsonObject who, JsonObject whom) throws Exception {
        call("/api/UserAction/AddFollow", "user_id=" + uid(whom) + "&ctoken=" + who.get("CToken").getAsString()
                + "&utoken=" + who.get("UToken").getAsString());
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static JsonObject register(String phone, String name) throws Exception {
        // The three requests must run in this order: the SMS request yields a code context, login
        // needs that context plus the code the server recorded in lastSmsCode for this phone, and
        // register needs the ApiContext returned by login.
        String sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // Only the display name is URL-encoded for the form body; phone, contexts and password are
        // sent as they are.
        String registered = call("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone
                + "&ApiContext=" + apiContext + "&DisplayName=" + URLEncoder.encode(name, "UTF-8")
                + "&UPassword=secret");
        return new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
    }

    /**
     * POSTs the form as UTF-8 and returns the whole response body; for a 4xx or 5xx status
     * getInputStream throws an IOException, which fails the test.
     */
    private static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the entire
            // body as one token; an empty body would throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private <T> T next(Class<T> type) throws Exception {
        // Each pass runs every due main-looper task with idle(), checks the queue, then sleeps 20
        // ms, until the 10 s deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // If the first result is not of the requested type, for example a String where a
                // List was expected, type.cast throws ClassCastException.
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s");
    }

    /**
     * Records callbacks in the order they are made, so next() always returns the earliest one
     * still in the queue.
     */
    private class RecordingFriendListView implements FriendListView {
        @Override
        public void showLoading() {
            mResults.add("network error");
        }

        @Override
        public void showFriends(List<FriendUser> friends) {
            mResults.add(friends);
        }

        @Override
        public void showError(String message) {
            mResults.add(message);
        }
    }
}
