package com.elveza.calrarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.moduleme.view.activity.CompleteUserInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** For job tests: waits, as a user does, for the screen that the program opens. */
public final class JobScreens {

    private JobScreens() {
    }

    /**
     * Runs the main looper until the program starts {@code expected} (within ten seconds) and returns its intent.
     * The profile screen ({@link CompleteUserInfoActivity}), which a sign-in opens while the user's profile is still on
     * its way from the server and which goes on by itself once it has come, is created as the system does when it
     * opens on the way; other intents in Robolectric's queue of started activities, such as those an earlier screen
     * left there (a permission request has no component), are dropped.
     */
    public static Intent awaitScreen(Class<? extends Activity> expected) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
                String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
                if (name.equals(expected.getName())) {
                    return next;
                } else if (name.equals(CompleteUserInfoActivity.class.getName())) {
                    Robolectric.buildActivity(CompleteUserInfoActivity.class, next).setup();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(expected.getSimpleName() + " did not open");
    }
}
