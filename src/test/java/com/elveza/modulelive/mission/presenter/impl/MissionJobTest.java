/*
 * Runs the mission presenters against a local HTTP server started once for the class. Accounts are
 * signed up over plain HTTP POSTs, then logged in through AccountManager before each presenter
 * call. Every presenter gets a RecordingView that turns each callback into one entry on a queue,
 * and next() pumps the main looper until an entry arrives. setUp must initialise the app-wide
 * singletons before any presenter is built.
 */
package com.elveza.modulelive.mission.presenter.impl;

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
import com.elveza.emlive.sdk.mission.model.PublisherMissionData;
import com.elveza.emlive.sdk.mission.model.SendMissionEntity;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulelive.mission.view.MissionEditView;
import com.elveza.modulelive.mission.view.MissionListView;
import com.elveza.modulelive.mission.view.SendMissionView;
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
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * A host's missions through the mission presenters, the program's mission client and the stand-in server: a host
 * adds missions (a name only once), another host gets them recommended, and a viewer without diamonds can't send
 * one.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class MissionJobTest {
    /**
     * Shared by both tests; register and call read its port, and register also reads its map of
     * the last SMS code sent to each phone.
     */
    private static StandInServer sServer;
    /**
     * A new queue for each test, because JUnit creates a new instance for every test method.
     */
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free port; the port actually bound is read back through port().
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // Cleared so the property doesn't outlive the stopped server.
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before every test, against the Robolectric application.
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
    }

    @Test
    public void aHostAddsMissionsThatAnotherHostIsRecommended() throws Exception {
        // The phone numbers differ across both tests because the server and its accounts persist
        // for the whole class.
        JsonObject ann = register("13800138021", "Ann");
        JsonObject bob = register("13800138022", "Bob");
        // The registration answer's Data object is converted into an Account and logged in before
        // the presenter is used.
        AccountManager.login(new Gson().fromJson(ann, Account.class));
        MissionEditPresenterImpl editor = new MissionEditPresenterImpl(new RecordingView());

        editor.addMission("Sing a song", 500, 60, 0);
        assertEquals("submitted false Sing a song", next(String.class));
        // The same name is rejected even with different numbers, so the first mission stays as it
        // was.
        editor.addMission("Sing a song", 800, 30, 0);
        assertEquals("submitted true you have a mission of that name", next(String.class));

        MissionListPresenterImpl list = new MissionListPresenterImpl(new RecordingView());
        list.loadMissionList(uid(ann), 0L);
        PublisherMissionData own = next(PublisherMissionData.class);
        assertEquals(1, own.getTaskList().size());
        // 500 comes from the first add, not 800 from the rejected one.
        assertEquals(500, own.getTaskList().get(0).getCoins());
        assertEquals(0, own.getRecommendMissionList().size());

        // The same list presenter is reused after logging in the second host.
        AccountManager.login(new Gson().fromJson(bob, Account.class));
        list.loadMissionList(uid(bob), 0L);
        PublisherMissionData other = next(PublisherMissionData.class);
        assertEquals(0, other.getTaskList().size());
        // The second host has no missions of its own but is recommended the first host's mission.
        assertEquals("Sing a song", other.getRecommendMissionList().get(0).getTaskName());
        list.release();
    }

    @Test
    public void aViewerWithoutDiamondsCantSendAMission() throws Exception {
        JsonObject host = register("13800138023", "Host");
        JsonObject viewer = register("13800138024", "Viewer");
        AccountManager.login(new Gson().fromJson(viewer, Account.class));

        // A freshly registered viewer holds no diamonds, so the refusal arrives through
        // onSendMissionErr.
        new SendMissionPresenterImpl(new RecordingView()).sendMission(0, "Dance", uid(host), "", 100, 30, 10001);
        assertEquals("send failed not enough diamonds", next(String.class));
    }

    private static String uid(JsonObject account) {
        return account.get("UID").getAsString();
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static JsonObject register(String phone, String name) throws Exception {
        // Step one: asking for an SMS code returns a context, which the login call needs along
        // with the code.
        String sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        // The code itself is read from the server's map for this phone.
        String login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // The name is URL-encoded because it goes into a form body; the answer's Data holds the
        // UID that uid() reads.
        String registered = call("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone
                + "&ApiContext=" + apiContext + "&DisplayName=" + URLEncoder.encode(name, "UTF-8")
                + "&UPassword=secret");
        return new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The form is sent as UTF-8 in the POST body.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The "\A" delimiter makes Scanner return the whole body as a single token; an empty body
        // would throw NoSuchElementException. An HTTP error status makes getInputStream throw.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private <T> T next(Class<T> type) throws Exception {
        // Gives up after 10 s; each round runs the looper's pending callbacks, polls once, then
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // Throws ClassCastException if the first entry has another type, for example a
                // toast string where mission data is expected.
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s");
    }

    /**
     * A single class serves all three view interfaces; each text entry is prefixed with its kind,
     * so tests compare the whole string.
     */
    private class RecordingView implements MissionEditView, MissionListView, SendMissionView {
        @Override
        public void onSubmitResult(boolean failed, String message) {
            mResults.add("submitted " + failed + " " + message);
        }

        /**
         * Adds nothing, so it never ends a wait in next().
         */
        @Override
        public void hideProgress() {
        }

        @Override
        public void showToast(String text) {
            mResults.add("toast " + text);
        }

        @Override
        public void onGetMissionListSucc(PublisherMissionData publisherMissionData, String message) {
            mResults.add(publisherMissionData);
        }

        @Override
        public void onGetMissonListErr(String message) {
            mResults.add("list failed " + message);
        }

        @Override
        public void onGetMissionListNetworkErr() {
            mResults.add("list network error");
        }

        @Override
        public void onSendMissionSucc(SendMissionEntity sendMissionEntity, String message) {
            mResults.add("sent " + sendMissionEntity.getActionId());
        }

        @Override
        public void onSendMissionErr(String message) {
            mResults.add("send failed " + message);
        }

        @Override
        public void onSendMissonNetworkErr() {
            mResults.add("send network error");
        }
    }
}
