package com.elveza.moduleme.presenter.impl;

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
import com.elveza.emlive.sdk.user.model.HistoryEntity;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.moduleme.view.HistoryView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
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
 * The watch history screen's job through HistoryPresenterImpl, the program's API client and the stand-in server: a
 * viewer who entered a host's live room finds it in the history, deletes it, and the history is empty again.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class WatchHistoryJobTest {
    /**
     * Its address goes into the calrarex.server system property before the test runs.
     */
    private static StandInServer sServer;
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

    @Test
    public void enteredRoomIsInTheHistoryUntilDeleted() throws Exception {
        // The program's singletons are set up on the Robolectric application before the accounts
        // and the presenter.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        // Fixed phones are enough here, since the class has one test against its own server.
        Account host = register("13700137001", "Host");
        Account viewer = register("13700137002", "Viewer");
        // The host's tokens make the call on the host's behalf, and the reply's data.id is the
        // room id used below. The + in the query encodes a space.
        JsonObject room = get("ChannelAction/StartLive", host, "channel_name=Morning+market");
        int roomId = room.getAsJsonObject("data").get("id").getAsInt();
        // The test takes result 1 from the enter call as the viewer being in the room.
        assertEquals(1, get("ChannelAction/EnterLiveChannel", viewer, "channel_id=" + roomId).get("result").getAsInt());
        // Signed in as the viewer, so the presenter loads the viewer's history.
        AccountManager.login(viewer);

        HistoryPresenterImpl presenter = new HistoryPresenterImpl(new RecordingHistoryView());
        presenter.loadHistory(1, 100);
        List<?> history = next(List.class);
        assertEquals(1, history.size());
        HistoryEntity entry = (HistoryEntity) history.get(0);
        // The entry's channel must be the room, and its anchor the host, matched by uid.
        assertEquals(roomId, entry.getChannel().getId());
        assertEquals(host.getUid(), entry.getChannel().getAnchor().getId());

        // The room id is passed as a string, and the queue value built from the view's callback
        // must name the same id.
        presenter.clearHistory(String.valueOf(roomId), false);
        assertEquals("removed " + roomId, next(String.class));
        presenter.loadHistory(1, 100);
        // A second load after the delete must bring back an empty list.
        assertEquals(0, next(List.class).size());
        presenter.release();
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static Account register(String phone, String name) throws Exception {
        // The server keeps the last SMS code per phone in lastSmsCode, which stands in for the
        // code a user would read.
        JsonObject sms = post("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = sms.getAsJsonObject("Data").get("MobileActiveCodeContext").getAsString();
        JsonObject login = post("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = login.getAsJsonObject("Data").get("ApiContext").getAsString();
        JsonObject registered = post("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + URLEncoder.encode(name, "UTF-8") + "&UPassword=secret");
        // The register reply's Data is mapped onto Account, whose ctoken and utoken feed get().
        return new Gson().fromJson(registered.getAsJsonObject("Data"), Account.class);
    }

    private static JsonObject post(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(connection);
    }

    /** A live call made with the account's tokens, as the program's client sends them. */
    private static JsonObject get(String name, Account account, String query) throws Exception {
        // Sent as a GET, HttpURLConnection's default. ctoken and utoken are query parameters
        // placed ahead of the call's own query, e.g. ...?ctoken=...&utoken=...&channel_id=7.
        return read((HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + "/LVB/api/" + name
                + "?ctoken=" + account.getCtoken() + "&utoken=" + account.getUtoken() + "&" + query).openConnection());
    }

    private static JsonObject read(HttpURLConnection connection) throws Exception {
        // Reads the whole body as one token (\A delimiter) and parses it as a JSON object; an
        // empty body makes next() throw NoSuchElementException.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private <T> T next(Class<T> type) throws Exception {
        // Idles the main looper each round so delivered replies reach the view, polls once, sleeps
        // 20 ms, and fails after 10 s with no result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                // A value of the wrong kind fails at once and shows the value, e.g. "network
                // error" where a List was expected.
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
     * Maps each HistoryView callback to one queue value. showInfo and showNotice add nothing, so
     * next() never sees them.
     */
    private class RecordingHistoryView implements HistoryView {
        @Override
        public void showHistory(List<HistoryEntity> list) {
            mResults.add(list);
        }

        @Override
        public void showFailure(String channelId) {
            mResults.add("removed " + channelId);
        }

        @Override
        public void showSuccess(String msg) {
            mResults.add("history failed: " + msg);
        }

        @Override
        public void showWarning(String msg) {
            mResults.add("delete failed: " + msg);
        }

        @Override
        public void hideLoading() {
            mResults.add("network error");
        }

        @Override
        public void showInfo(String msg) {
        }

        @Override
        public void showNotice(String msg) {
        }
    }
}
