/*
 * Separates two ways a SwitchButton's state changes. Taps go through the user listener registered
 * in setUp and are recorded in userChanges; calls from code must leave that list empty. A
 * pre-checked listener adds a step between a tap and the change, and only applyCheckedChange
 * completes it.
 */
package com.elveza.live.ui.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings switch: taps reach the user listener, changes made by code don't, and a pre-checked
 * listener holds a tap until it applies the change (e.g. after a confirmation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitchButtonTest {

    private SwitchButton switchButton;
    /**
     * Each value the user listener received, in order; an empty list means no user change was
     * reported.
     */
    private final List<Boolean> userChanges = new ArrayList<>();

    @Before
    public void setUp() {
        switchButton = new SwitchButton(RuntimeEnvironment.getApplication());
        switchButton.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                userChanges.add(isChecked);
            }
        });
    }

    @Test
    public void tapFlipsAndTellsTheUserListener() {
        // Sets the starting state to checked without a tap, so the click below flips it from true
        // to false.
        switchButton.setCheckedImmediately(true);

        switchButton.performClick();

        assertFalse(switchButton.isChecked());
        assertEquals(1, userChanges.size());
        assertFalse(userChanges.get(0));
    }

    @Test
    public void changesFromCodeAreSilent() {
        switchButton.setCheckedImmediately(true);
        switchButton.setChecked(false);
        // True, then false, then toggled back to true: three changes made by code, and none of
        // them reaches the user listener.
        switchButton.toggle();

        assertTrue(switchButton.isChecked());
        assertTrue(userChanges.isEmpty());
    }

    @Test
    public void preCheckedListenerHoldsTheTapUntilApplied() {
        final boolean[] stateAsked = new boolean[1];
        switchButton.setCheckedImmediately(true);
        switchButton.setOnPreCheckedChangeListener(new SwitchButton.OnPreCheckedChangeListener() {
            @Override
            public void onPreCheckedChange(boolean checked, boolean fromTouchEvent, boolean animate) {
                stateAsked[0] = checked;
            }
        });

        switchButton.performClick();

        assertTrue(stateAsked[0]);
        assertTrue(switchButton.isChecked());
        assertTrue(userChanges.isEmpty());

        // Applying the held change flips the still-checked switch to unchecked, and only now is
        // the user listener told.
        switchButton.applyCheckedChange(true, false);

        assertFalse(switchButton.isChecked());
        assertEquals(1, userChanges.size());
    }
}
