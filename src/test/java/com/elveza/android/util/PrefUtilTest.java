/*
 * Tests PrefUtil against the application's store. setUp gives AppContext the application and
 * clears every key, so each test starts empty. String lists are written with putStringList and
 * read with getStringList. The typed put and get overloads pick the value type from the default
 * that is passed.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The app's key-value store: the search histories kept as lists, and the typed get/put pairs the
 * screens use for their flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefUtilTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        PrefUtil.clear();
    }

    @Test
    public void searchHistoryListsRoundTripAndBadValuesReadEmpty() {
        assertTrue(PrefUtil.getStringList("searchGroupHistory").isEmpty());
        // Entries holding a comma or quotes come back as single entries, unchanged.
        PrefUtil.putStringList("searchGroupHistory", Arrays.asList("live", "a,b", "\"q\""));
        assertEquals(Arrays.asList("live", "a,b", "\"q\""), PrefUtil.getStringList("searchGroupHistory"));

        // A plain string under the same key can't be read as a list, so getStringList returns an
        // empty list rather than failing.
        PrefUtil.putString("searchGroupHistory", "not a list");
        assertTrue(PrefUtil.getStringList("searchGroupHistory").isEmpty());

        PrefUtil.putStringList("searchGroupHistory", Arrays.asList("x"));
        PrefUtil.removeList("searchGroupHistory");
        assertTrue(PrefUtil.getStringList("searchGroupHistory").isEmpty());
    }

    @Test
    public void typedValuesComeBackUnderTheirKeys() {
        PrefUtil.put("enter_channel", true);
        PrefUtil.put("home_page", 2);
        PrefUtil.put("cached_start_end_time", 99L);
        PrefUtil.put("click_ad_view", "http://img.example/a.jpg");
        assertEquals(true, PrefUtil.get("enter_channel", false));
        assertEquals(2, PrefUtil.getInt("home_page", 0));
        assertEquals(99L, PrefUtil.get("cached_start_end_time", 0L));
        // Read through PreferenceUtil, so a value written by PrefUtil.put is visible to both
        // classes.
        assertEquals("http://img.example/a.jpg", PreferenceUtil.get("click_ad_view", null));
        assertEquals(true, PrefUtil.hasKey("home_page"));
        PrefUtil.remove("home_page");
        // After remove the key is gone, and the passed default, 7, comes back.
        assertEquals(7, PrefUtil.getInt("home_page", 7));
    }
}
