/*
 * Tests two ClickUtil helpers. preventRepeatClick disables a view and re-enables it once the main
 * looper's clock has moved past the interval. setCheckedSilently changes a checkbox without its
 * listener firing, and leaves the listener attached for later changes.
 */
package com.elveza.android.util.haitunutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A tapped control is blocked for the given time and then works again; a like toggle set from
 * data does not fire its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickUtilTest {

    @Test
    public void tappedViewIsBlockedForTheIntervalOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        ClickUtil.preventRepeatClick(view, 1000);
        assertFalse(view.isEnabled());
        // The clock is moved by hand. At 999 ms the view is still disabled; one more millisecond
        // reaches the 1000 ms interval and re-enables it.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertFalse(view.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(view.isEnabled());
    }

    @Test
    public void checkedStateSetSilentlyKeepsTheListenerQuiet() {
        CheckBox like = new CheckBox(RuntimeEnvironment.getApplication());
        final int[] calls = {0};
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calls[0]++;
            }
        };
        like.setOnCheckedChangeListener(listener);
        // The listener passed here is the same one set on the box, so it is the one kept quiet
        // during this change.
        ClickUtil.setCheckedSilently(like, true, listener);
        assertTrue(like.isChecked());
        assertTrue(calls[0] == 0);
        // A normal change afterwards calls the listener once, which shows it is still in place.
        like.setChecked(false);
        assertTrue(calls[0] == 1);
    }
}
