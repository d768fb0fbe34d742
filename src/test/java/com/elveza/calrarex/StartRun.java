/*
 * Starts the local server before the test, then drives the app from its manifest's launcher
 * activity through at most eight screens. Each step idles the main looper, prints the visible
 * texts, and then does one of two things: it either acts as the user (grants a pending permission
 * request or taps skip) and repeats on the same screen, or it builds the next started activity.
 * The static sAnswered carries the last request already answered from one step to the next. The
 * last screen's decor view is then drawn into a PNG.
 */
package com.elveza.calrarex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn -B test -Dtest=StartRun`): starts the stand-in server (stubs/standin) and points
 * the program at it (the setting calrarex.server), then runs the program in
 * Robolectric, doing the phone's part (DeviceRunner), from its manifest: the application, then the launcher activity and the screens it opens. It prints
 * the texts each screen shows and saves a PNG screenshot of the last one to target/start.png. Not a test of its own
 * (its name keeps it out of `mvn test`).
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Loaded only to report which of them fail to load; a failure is printed and the run goes on.
     */
    private static final String[] START_CLASSES = {
            "com.elveza.emlive.ZhiboApplication", "com.elveza.emlive.ZhiboApplicationLike",
            "com.elveza.modulehome.view.activity.FirstActivity"};

    /**
     * Compared by identity, because getLastRequestedPermission keeps returning the same request
     * after it is answered. Without this, every later step would grant it again and use up the
     * eight steps.
     */
    private static ShadowActivity.PermissionsRequest sAnswered;

    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger falls back to DEFAULT_PORT when calrarex.server.port is unset or not
        // a number.
        StandInServer server = StandInServer.start(Integer.getInteger("calrarex.server.port", StandInServer.DEFAULT_PORT));
        System.setProperty("calrarex.server", "127.0.0.1:" + server.port());
        System.out.println("START: stand-in server on 127.0.0.1:" + server.port());
        for (String name : START_CLASSES) {
            try {
                // Class.forName also runs static initializers, so a NoClassDefFoundError or
                // ExceptionInInitializerError (both Errors, hence Throwable) is reported here.
                Class.forName(name);
            } catch (Throwable e) {
                System.out.println("START: " + name + " is still out of the build (" + e + ")");
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName());
        // The manifest must declare a launcher activity, since the intent's component is read at
        // once.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        System.out.println("START: launcher activity " + launcher);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Eight steps at most. A step spent on a user action keeps the same activity, so its
        // looper is idled again and its texts are reprinted.
        for (int step = 0; step < 8; step++) {
            // Runs tasks due within the next ten seconds of looper time, such as delayed
            // navigation on a splash screen.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            show(activity);
            if (actAsUser(activity)) {
                continue;
            }
            // Pops the queue of started activities. An intent with no component (an implicit one)
            // ends the walk just as an empty queue does.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("START: opens " + next.getComponent().getClassName());
            // Built from the started intent so that its extras reach the new screen; the previous
            // activity is left as it is.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        // Clamped to at least 1x1 because createBitmap rejects a zero width or height, as with a
        // view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode this renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The start.png system property can override the output path.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + png.getAbsolutePath());
    }

    /**
     * What a user does on the start screens: allows the permissions that a screen asks for, and skips the
     * introduction pages. Returns whether it did something.
     */
    private static boolean actAsUser(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != sAnswered) {
            sAnswered = request;
            String[] asked = request.requestedPermissions;
            // Granted before the callback so that permission checks made inside
            // onRequestPermissionsResult already see them allowed.
            shadowOf(activity.getApplication()).grantPermissions(asked);
            // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every asked
            // permission is reported as allowed.
            int[] granted = new int[asked.length];
            System.out.println("START: the user allows " + String.join(", ", asked));
            activity.onRequestPermissionsResult(request.requestCode, asked, granted);
            return true;
        }
        // The id is looked up by name so this compiles without referring to the app's R class.
        View skip = activity.findViewById(activity.getResources().getIdentifier("home_skip_view", "id",
                activity.getPackageName()));
        // isShown requires the view and all its ancestors to be visible; the finishing check stops
        // taps on a screen that is already closing.
        if (skip != null && skip.isShown() && !activity.isFinishing()) {
            System.out.println("START: the user skips the introduction");
            skip.performClick();
            return true;
        }
        return false;
    }

    private static void show(Activity activity) {
        System.out.println("START: screen " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START:   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
