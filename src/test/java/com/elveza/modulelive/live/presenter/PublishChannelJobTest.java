/*
 * Checks that ChannelPresenter2 hands a started live's push address only to its host. Two accounts
 * are registered directly on the server with register and call, and the first is logged in through
 * AccountManager. The order of calls matters: startLive must first deliver showChannelInfo, which
 * stores the Channel in mChannel. Its id and upstream address drive the later getChannelInfo and
 * fetchChannelUrl checks. The login is then switched to the second account, and a repeated fetch
 * must be refused with a message.
 */
package com.elveza.modulelive.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulelive.live.view.ChannelDetailView;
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
 * A host's live through the broadcaster's channel presenter, the program's channel client and the stand-in server:
 * the started live gives its push address back after a dropped push, and only to its own host.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class PublishChannelJobTest {
    private static StandInServer sServer;
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<>();
    /**
     * This field is set only by showChannelInfo and stays null until startLive has answered.
     */
    private Channel mChannel;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        // The property is set in the @BeforeClass step, so it is in place before setUp initializes
        // the HTTP client for each test.
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
    }

    @Test
    public void aStartedLiveGivesItsPushAddressOnlyToItsHost() throws Exception {
        // Both accounts are registered before any login; each registration answer's Data object is
        // later deserialized into an Account.
        JsonObject host = register("13800138021", "Host");
        JsonObject other = register("13800138022", "Other");
        // The host is logged in before startLive, so the live that is started belongs to this
        // account.
        AccountManager.login(new Gson().fromJson(host, Account.class));
        ChannelPresenter2 presenter = new ChannelPresenter2(new RecordingView());

        // Of these arguments, only the name is checked later, when it comes back through
        // showChannelInfo as "channel Morning market".
        StartLiveChannelParam param = new StartLiveChannelParam("Morning market", "", "", "", 720, 1280, "",
                false, 0, "", 0);
        presenter.startLive(param);
        assertEquals("channel Morning market", next());

        // The live still runs: the retry is offered.
        presenter.getChannelInfo(mChannel.getId());
        // Asking about the running live should call onLiveStillOpen, which the view records as
        // "loading".
        assertEquals("loading", next());

        presenter.fetchChannelUrl(mChannel.getId());
        // The expected address is read from the Channel that startLive delivered, so the check
        // needs no fixed push URL.
        assertEquals("push url " + mChannel.getUpstreamAddress(), next());

        // The same presenter and channel id are now used under the other account's login, and the
        // request must end in showMessage with the refusal.
        AccountManager.login(new Gson().fromJson(other, Account.class));
        presenter.fetchChannelUrl(mChannel.getId());
        assertEquals("message no such live of yours", next());
        presenter.unregister();
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static JsonObject register(String phone, String name) throws Exception {
        // The SMS step returns only a code context. The code itself is read from the server's
        // lastSmsCode for this phone, so sending must come before logging in. The login answer's
        // ApiContext then authorizes the registration.
        String sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // The display name is URL-encoded because it goes into a form body; the phone number and
        // password are sent as they are.
        String registered = call("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone
                + "&ApiContext=" + apiContext + "&DisplayName=" + URLEncoder.encode(name, "UTF-8")
                + "&UPassword=secret");
        return new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
    }

    /**
     * The form is POSTed as UTF-8 bytes and the whole reply is read as one token by using the \A
     * delimiter. getInputStream throws on an HTTP error status, and an empty body makes
     * Scanner.next throw, so a failed step stops the test.
     */
    private static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private String next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = mResults.poll();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result within 10 s");
    }

    /**
     * The callbacks with empty bodies record nothing, so the asserts cannot see whether they were
     * called.
     */
    private class RecordingView implements ChannelDetailView {
        @Override
        public void showChannelInfo(Channel info) {
            // mChannel is stored before the string is queued, so it is already set by the time
            // next() returns "channel …" on the same thread.
            mChannel = info;
            mResults.add("channel " + info.getName());
        }

        @Override
        public void onLiveStillOpen() {
            mResults.add("loading");
        }

        @Override
        public void onLiveNotOpen() {
            mResults.add("ended");
        }

        @Override
        public void onGetPushUrlSuccess(String url) {
            mResults.add("push url " + url);
        }

        @Override
        public void showMessage(String msg) {
            mResults.add("message " + msg);
        }

        @Override
        public void onStartLiveFailed() {
            mResults.add("start failed");
        }

        @Override
        public void showUnfollowed() {
        }

        @Override
        public void showShareReward(GetShareRewardResponse response) {
        }

        @Override
        public void showChannelHeader(Channel info) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void showEmpty() {
        }
    }
}
