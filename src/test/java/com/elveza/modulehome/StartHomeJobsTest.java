package com.elveza.modulehome;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.emlive.ZhiboApplication;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulehome.view.activity.FirstActivity;
import com.elveza.modulehome.view.activity.LoginChooseActivity;
import com.elveza.modulehome.view.activity.SafeModeActivity;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The start as a user reaches it, against the stand-in server: the manifest's application, the splash, its
 * permission request and introduction, then the login choice; and safe mode after repeated crashes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeJobsTest {
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        clearProcessState();
        // Robolectric's application has no native library folder; Fresco's SoLoader then loads from the system path.
        SoLoader.setInTestMode();
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    /**
     * Each test starts the program's application again in one JVM: the default event bus that the application
     * installs once per process is cleared after each.
     */
    @After
    public void afterEach() {
        AccountManager.logout2();
        clearProcessState();
    }

    private static void clearProcessState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    /**
     * One application for both jobs: the program's IM loop binds its service from a thread of its own, which
     * Robolectric's real bound services can't take while it creates a second application in the same JVM.
     */
    @Test
    public void startAndSafeMode() throws Exception {
        startLeadsNewUserThroughSplashToLoginChoice();
        repeatedCrashesStartInSafeMode();
    }

    private void startLeadsNewUserThroughSplashToLoginChoice() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZhiboApplication);
        // A new user: an account that another test of this JVM signed in is signed out.
        AccountManager.logout2();
        Activity first = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertNotNull("the splash asks for its permissions", request);
        shadowOf(first.getApplication()).grantPermissions(request.requestedPermissions);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
        View skip = first.findViewById(R.id.home_skip_view);
        assertTrue("the introduction shows", skip.isShown());
        skip.performClick();
        idle();
        assertTrue(startedScreens().contains(LoginChooseActivity.class.getName()));
        assertTrue(first.isFinishing());
    }

    private void repeatedCrashesStartInSafeMode() {
        CrashCountManager.getInstance().recordCrash();
        CrashCountManager.getInstance().recordCrash();
        launch();
        idle();
        assertTrue(startedScreens().contains(SafeModeActivity.class.getName()));
        CrashCountManager.getInstance().resetSafeModeCrashCount();
    }

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    private static List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            screens.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return screens;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }
}
