/*
 * Feeds LRC text to LrcView.parse and checks the timed items it returns, in time order, along with
 * what it returns for null or empty input.
 */
package com.elveza.modulelive.live.widget.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The lyrics of the live room's music player: LRC lines are read into timed lines in play order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LrcViewTest {

    @Test
    public void linesAreTimedAndSortedAndARepeatedLineKeepsEachTime() {
        // The tag-only line and the untagged line yield nothing, and the line with two time tags
        // yields one item per tag; [01:00.5] is 60 s plus a one-digit fraction read as tenths, so
        // 60500 ms.
        List<LrcItem> items = LrcView.parse("[ti:Song]\n[00:12.50]second\n[00:01.05][01:00.5]chorus\nno tag\n");

        assertEquals(3, items.size());
        // Sorted by time: "chorus" at 1050 ms comes first although it is written after "second".
        assertEquals(1050, items.get(0).getTime());
        assertEquals("chorus", items.get(0).getContent());
        assertEquals(12500, items.get(1).getTime());
        assertEquals("second", items.get(1).getContent());
        assertEquals(60500, items.get(2).getTime());
        assertEquals("chorus", items.get(2).getContent());
    }

    @Test
    public void noLyricsGiveNoLines() {
        // Both null and empty input give an empty list rather than an exception.
        assertTrue(LrcView.parse(null).isEmpty());
        assertTrue(LrcView.parse("").isEmpty());
    }
}
