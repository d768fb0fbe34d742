/*
 * Robolectric tests of the AddLinkMic view. A countdown started with showCountDown moves forward
 * as the main looper is idled, and when it ends the view shows the mic prompt again. A second test
 * checks that clicks reach the registered listener only while the view is unlocked. Each test
 * builds its own view from the application context, so the tests share no state.
 */
package com.elveza.emlive.live.widget.linkmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddLinkMicTest {

    @Test
    public void countDownTicksEverySecondThenOffersTheMicAgain() {
        AddLinkMic view = new AddLinkMic(RuntimeEnvironment.application);
        TextView count = (TextView) view.findViewById(R.id.guest_waiting_link);
        TextView hint = (TextView) view.findViewById(R.id.link_mic_hint);
        View mic = view.findViewById(R.id.mic_img);

        // Starting at 3 shows the number and the waiting hint, hides the mic, and leaves the view
        // without a click listener, so it can't be tapped during the wait.
        view.showCountDown(3);
        assertEquals("3", count.getText().toString());
        assertEquals(view.getContext().getString(R.string.waiting_add_link), hint.getText().toString());
        assertEquals(View.GONE, mic.getVisibility());
        assertFalse(view.hasOnClickListeners());

        // Robolectric's paused main looper runs delayed tasks only when idled. One second of fake
        // time runs one tick, taking the count from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("2", count.getText().toString());

        // Two more seconds take the count from 2 to 0. At that point the count text is hidden, and
        // the mic, its hint and a click listener come back.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, mic.getVisibility());
        assertEquals(view.getContext().getString(R.string.add_link_mic_hint), hint.getText().toString());
        assertTrue(view.hasOnClickListeners());
    }

    @Test
    public void clickReachesListenerOnlyWhenUnlocked() {
        AddLinkMic view = new AddLinkMic(RuntimeEnvironment.application);
        // A one-element array lets the anonymous listener count calls, because the local it
        // captures must be effectively final.
        final int[] clicks = {0};
        view.setOnAddLinkMicClickListener(new AddLinkMic.OnAddLinkMicClickListener() {
            @Override
            public void onAddLinkMicClick() {
                clicks[0]++;
            }
        });
        // showAddLinkMic puts the view in the mic-prompt state, the state in which the first test
        // finds a click listener, so performClick has something to reach.
        view.showAddLinkMic();
        view.setLockState(true);
        view.performClick();
        assertEquals(0, clicks[0]);

        view.setLockState(false);
        view.performClick();
        assertEquals(1, clicks[0]);
    }
}
