/*
 * Checks that a ToggleableRadioButton inside a RadioGroup can be unchecked by clicking it again,
 * which a plain RadioButton in a group can't do. The group's checked id and the ids its listener
 * receives both show the choice being cleared.
 */
package com.elveza.modulelive.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The share choice of the live release screen: a tap picks one way, another way replaces it, and a
 * second tap on the picked way leaves the group with no way (-1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToggleableRadioButtonTest {

    @Test
    public void secondTapClearsTheChoice() {
        RadioGroup group = new RadioGroup(RuntimeEnvironment.getApplication());
        ToggleableRadioButton wechat = new ToggleableRadioButton(RuntimeEnvironment.getApplication());
        ToggleableRadioButton qq = new ToggleableRadioButton(RuntimeEnvironment.getApplication());
        // RadioGroup tracks its choice by view id, so fixed ids let the asserts compare
        // getCheckedRadioButtonId against 1 and 2.
        wechat.setId(1);
        qq.setId(2);
        group.addView(wechat);
        group.addView(qq);
        // Collects every id the listener receives, so the clear to -1 can still be checked after
        // later calls.
        final List<Integer> checked = new ArrayList<>();
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                checked.add(checkedId);
            }
        });

        wechat.performClick();
        assertEquals(1, group.getCheckedRadioButtonId());

        qq.performClick();
        assertEquals(2, group.getCheckedRadioButtonId());
        // Picking the second button makes the group uncheck the first.
        assertFalse(wechat.isChecked());

        qq.performClick();
        // A second click on the checked button clears the group; -1 is RadioGroup's id for no
        // selection.
        assertEquals(-1, group.getCheckedRadioButtonId());
        assertFalse(qq.isChecked());
        // The group's listener saw -1, so the clear went through the group and not only through
        // the button's own state.
        assertTrue(checked.contains(-1));
    }
}
