/*
 * Runs ChongdingActivity against a StandInServer started fresh for each test, with the app's
 * context, image loader, HTTP client and database set up and a newly registered phone signed in.
 * Each test builds the activity and then idles the main looper in waitFor until the view it checks
 * has the expected visibility, or for a fixed time. tearDown takes the activity down before it
 * stops the server.
 */
package com.elveza.modulemillion.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.mars.im.ImConfig;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulemillion.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The quiz's home screen against the stand-in server: with no show scheduled it says so, and it shows the player's
 * revive cards; with a show to come it shows the show's start.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class ChongdingActivityTest {
    /**
     * A new server per test, so the fixed phone in setUp is registered against a new server each
     * time.
     */
    private StandInServer mServer;
    private ActivityController<ChongdingActivity> mController;

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start(0);
        // Sets the calrarex.server property to this test's server address; tearDown clears it.
        System.setProperty("calrarex.server", "127.0.0.1:" + mServer.port());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The screens send a player without these permissions back to the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fresco.initialize(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        AccountManager.login(register("13600136000"));
    }

    @After
    public void tearDown() {
        // The controller stays null if a test failed before building the activity.
        if (mController != null) {
            // The activity is paused, stopped and destroyed before the server stops.
            mController.pause().stop().destroy();
        }
        mServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Test
    public void homeSaysWhenNoQuizIsScheduled() throws Exception {
        mController = Robolectric.buildActivity(ChongdingActivity.class).setup();
        TextView noPlace = (TextView) mController.get().findViewById(R.id.layoutNoPlace);
        // The no-place text appears only after the home's requests are answered, hence the wait
        // for it to become visible.
        waitFor(noPlace, View.VISIBLE);
        assertEquals("No quiz is scheduled yet", noPlace.getText().toString());
    }

    @Test
    public void homeShowsTheNextShowsStart() throws Exception {
        // No place is scheduled in the first test; here one starts at 2030-01-01T20:00:00, so the
        // tip must end with "20:00".
        mServer.million.schedulePlace("Evening quiz", 5000, "2030-01-01T20:00:00", false, 12);
        mController = Robolectric.buildActivity(ChongdingActivity.class).setup();
        waitFor(mController.get().findViewById(R.id.layoutTip), View.VISIBLE);
        TextView time = (TextView) mController.get().findViewById(R.id.tvTipTime);
        // The shown text is the failure message, so a mismatch prints it.
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("20:00"));
    }

    /** Ten quick avatar taps switch to the test servers, ten more back to the official ones, IM and hd hosts too. */
    @Test
    public void secretTapsSwitchBackToTheOfficialServers() throws Exception {
        mController = Robolectric.buildActivity(ChongdingActivity.class).setup();
        // Runs three seconds of main-looper time before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Twenty taps: by the method's Javadoc, ten switch to test servers and ten switch back, so
        // both hosts must end at their official values.
        for (int i = 0; i < 20; i++) {
            mController.get().findViewById(R.id.ivAvatar).performClick();
        }
        assertEquals("https://hd.lvb.example chat.example", ApiHosts.hdHost + " " + ImConfig.IM_HOST);
    }

    /**
     * Fails once 10 s pass; each round advances the main looper by 100 ms and sleeps 20 ms so
     * network threads can answer.
     */
    private static void waitFor(View view, int visibility) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != visibility) {
            assertTrue("view not shown within 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private Account register(String phone) throws Exception {
        // Same SMS code, login and register chain as in the quiz presenter tests, against this
        // test's server and with the fixed display name Ann.
        String sms = call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + mServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        String registered = call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=Ann&UPassword=secret");
        JsonObject data = new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
        return new Gson().fromJson(data, Account.class);
    }

    private String call(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The \A delimiter returns the whole body; an error status makes getInputStream throw.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
