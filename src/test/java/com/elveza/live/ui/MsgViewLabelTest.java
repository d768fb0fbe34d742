/*
 * Checks that one MsgView serves every kind of user label. Each setter replaces the text left by
 * the one before, and the star and anchor setters also show or hide the view.
 */
package com.elveza.live.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * User labels: the level text, the gender sign with the age, the star sign, and an anchor label
 * only for an enrolled anchor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgViewLabelTest {

    private MsgView label;

    @Before
    public void setUp() {
        label = new MsgView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void levelAndGenderLabels() {
        label.setLevel(25);
        assertEquals("Lv.25", label.getText().toString());

        label.setGenderAndAge(1, 23);
        assertEquals("♂23", label.getText().toString());

        // Gender 2 gives the female sign, and an age of 0 adds no number after it, so "♀" stands
        // alone.
        label.setGenderAndAge(2, 0);
        assertEquals("♀", label.getText().toString());
    }

    @Test
    public void starSignAndAnchorLabelsHideWithoutData() {
        label.setStar(StarIcon.LEO);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(StarIcon.LEO.starName, label.getText().toString());

        // A null star hides the label instead of showing an empty text.
        label.setStar(null);
        assertEquals(View.GONE, label.getVisibility());

        label.setAnchorEnroll(1);
        assertEquals(View.VISIBLE, label.getVisibility());
        label.setAnchorEnroll(0);
        assertEquals(View.GONE, label.getVisibility());
    }
}
