package com.elveza.modulelive.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.RedPacketView;
import com.elveza.modulelive.live.widget.RedPacketDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * Red packets of a live room through the red packet dialogs' presenter, the program's red packet client and the
 * stand-in server: diamonds can't be bought (pay answers unpaid), so a viewer with no diamonds can't send one, and
 * a packet that was never sent can't be grabbed.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class RedPacketJobTest {
    /**
     * Shared by every test in the class; it is started with 0 and then asked for port(), so every
     * URL uses the port that the running server reports.
     */
    private static StandInServer sServer;
    /**
     * JUnit makes a new instance per test, so results from one test never reach another; the
     * LinkedBlockingQueue lets callbacks add while next polls.
     */
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // Cleared so the address does not outlive this class's server.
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
    public void aViewerWithoutDiamondsCanNeitherSendNorGrabAnUnsentPacket() throws Exception {
        JsonObject host = register("13800138011", "Host");
        JsonObject viewer = register("13800138012", "Viewer");
        // The account comes from the register answer's Data object, mapped by Gson; the host is
        // used only for its UID.
        AccountManager.login(new Gson().fromJson(viewer, Account.class));
        RedPacketPresenter2 presenter = new RedPacketPresenter2(new RecordingView());

        // No diamonds were given to the viewer, so the send must come back through
        // onSendRedPacketFailed; the literal arguments are passed as they stand.
        presenter.sendRedPacket(host.get("UID").getAsString(), "Best wishes", 10001, 0, 5, 50);
        assertEquals("send failed: not enough diamonds", next());

        // Nobody ever sent this packet id, so the grab must fail rather than report an empty
        // packet.
        presenter.grabRedPacket(10001, 123456L);
        assertEquals("grab failed: no such red packet in this live", next());
        presenter.detach();
    }

    @Test
    public void aFailedGrabIsNotTakenForAGrabbedPacket() throws Exception {
        AccountManager.login(new Gson().fromJson(register("13800138013", "Viewer"), Account.class));
        RedPacketPresenter2 presenter = new RedPacketPresenter2(new RecordingView());

        presenter.grabRedPacket(10001, 654321L);
        assertEquals("grab failed: no such red packet in this live", next());
        // Grabbing the same unknown id again must still fail the same way, not switch to "grabbed"
        // or "none left".
        presenter.grabRedPacket(10001, 654321L);
        assertEquals("grab failed: no such red packet in this live", next());
        presenter.detach();
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static JsonObject register(String phone, String name) throws Exception {
        // The SMS step answers a context string, and the server keeps the code it sent in
        // lastSmsCode, keyed by phone; the login step reads that code back.
        String sms = call("/api/EMLivePassport/SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("/api/EMLivePassport/EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        // The login's ApiContext goes into the register call; the display name is URL-encoded
        // because it travels as form data, while the phone is sent as it is.
        String registered = call("/api/EMLivePassport/RegisterEMLiveAccount", "UMobphone=" + phone
                + "&ApiContext=" + apiContext + "&DisplayName=" + URLEncoder.encode(name, "UTF-8")
                + "&UPassword=secret");
        // The Data object holds the account, including the UID that the tests read.
        return new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The form is written as the raw request body; getInputStream then sends the request and
        // throws IOException when the server answers with an error status.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body makes it throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private String next() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs the callbacks that the client posted, so the poll right after it
            // can see the results they added.
            shadowOf(Looper.getMainLooper()).idle();
            String result = mResults.poll();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        // Ten seconds with no callback fails the test instead of letting it hang.
        throw new AssertionError("no result within 10 s");
    }

    /**
     * Every callback adds one string with its own prefix, so an assertion on next tells which
     * callback fired and with what.
     */
    private class RecordingView implements RedPacketView {
        @Override
        public void onSendRedPacketSucceed(SendRedPacketResponseData data, String attachJson) {
            mResults.add("sent " + data.getRedPacketId());
        }

        @Override
        public void onSendRedPacketFailed(String errorMsg) {
            mResults.add("send failed: " + errorMsg);
        }

        @Override
        public void onGrabRedPacketSucceed(GrabRedPacketResponseData data) {
            mResults.add("grabbed " + data.getGrabDiamondNum());
        }

        @Override
        public void onGrabRedPacketFailed(String errorMsg) {
            mResults.add("grab failed: " + errorMsg);
        }

        @Override
        public void onGrabRedPacketSucceedNoMoney(String errorMsg) {
            mResults.add("none left: " + errorMsg);
        }

        @Override
        public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data) {
            mResults.add("list " + data.getGrabedPacketCount());
        }

        @Override
        public void onGetGrabRedPacketListFailed(String errorMsg) {
            mResults.add("list failed: " + errorMsg);
        }
    }

    @Test
    public void anAmountTooLongForAnIntIsRefusedWithTheBalanceTip() {
        // setup drives the activity to resumed, which the dialog needs before show.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketDialog dialog = RedPacketDialog.newInstance("host", 10001, 0, 1, 5000, false);
        dialog.show(activity.getSupportFragmentManager(), "red_packet");
        // Runs the show transaction now, so getView below returns the dialog's inflated view.
        activity.getSupportFragmentManager().executePendingTransactions();
        ((EditText) dialog.getView().findViewById(R.id.redpacket_diamond)).setText("12345678901");
        // The eleven-digit amount typed above is larger than Integer.MAX_VALUE (2147483647); the
        // tip must then read the redpacket_wave_below string.
        assertEquals(activity.getString(R.string.redpacket_wave_below), ((TextView) dialog.getView()
                .findViewById(R.id.redpacket_diamond_own)).getText().toString());
    }
}
