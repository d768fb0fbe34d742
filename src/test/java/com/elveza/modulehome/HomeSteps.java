/*
 * Registers a phone through three passport calls sent as plain form POSTs to the in-process
 * server, then walks the launch screens one Robolectric activity at a time, each built from the
 * intent its predecessor started, until home is built. The server field is static and shared with
 * the subclasses, so startServer has to run before any step: both the program's server property
 * and post take their port from it. Between screens, idle drains the main looper so that posted
 * work runs before the next click.
 */
package com.elveza.modulehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elveza.android.util.HashUtil;
import com.elveza.calrarex.JobScreens;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.view.activity.LoginActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Steps of the push, update and notice job tests: a user signs up on the stand-in server, then reaches home from the
 * program's start (splash, permissions, introduction, login choice, password login). The job tests extend it and
 * run on a phone's host (DeviceRunner).
 */
abstract class HomeSteps {
    static StandInServer sServer;

    /** The stand-in server in-process on a free port, the program pointed at it; a new process's event bus. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The next EventBus.getDefault() builds a new bus, so no subscriber left by an earlier
        // test class of this JVM receives this class's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Port 0 asks for any free port; the real one is read back through port().
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Signs out before the server goes away, so the account made here isn't held when the
        // process goes on.
        AccountManager.logout2();
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    static HomeActivity signUpAndReachHome(String phone, String name) throws Exception {
        // Registration comes first because the login below types the password "secret", which only
        // exists once register has run.
        register(phone, name);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
        first.findViewById(R.id.home_skip_view).performClick();
        idle();
        // getNextStartedActivity consumes the intent, so each screen is built from exactly the
        // start its predecessor made.
        Activity choose = Robolectric.buildActivity(LoginChooseActivity.class, shadowOf(first).getNextStartedActivity())
                .setup().get();
        choose.findViewById(R.id.login_dongcai).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // Home's intent is taken from JobScreens.awaitScreen rather than from the login activity's
        // shadow.
        return Robolectric.buildActivity(HomeActivity.class, JobScreens.awaitScreen(HomeActivity.class)).setup().get();
    }

    /** Signs a phone up on the stand-in passport (SMS code, login, register) with the password "secret". */
    static JsonObject register(String phone, String name) throws Exception {
        // The code sent by SMS is read back from the server's lastSmsCode by phone, and the
        // context from this first reply goes with it into the login call.
        String codeContext = data(call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone))
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        // The password sent is HashUtil.hash of "secret", the same hash the job tests give the
        // server for passport accounts.
        return data(call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext="
                + data(login).get("ApiContext").getAsString() + "&DisplayName=" + name + "&UGender=1&UPassword="
                + HashUtil.hash("secret")));
    }

    private static JsonObject data(String reply) {
        // Each reply's payload sits under "Data"; if that key is missing this returns null and the
        // caller's get throws.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String name, String form) throws Exception {
        return post("/api/EMLivePassport/" + name, form);
    }

    /**
     * Writes the form as the UTF-8 body; a non-2xx reply makes getInputStream throw an
     * IOException.
     */
    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port() + path)
                .openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the "\A" delimiter the whole body is one token; an empty body makes next()
            // throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    static void idle() {
        // Advances one second of looper time per call, running whatever is due within it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
