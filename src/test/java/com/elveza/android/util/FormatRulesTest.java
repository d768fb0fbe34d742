/*
 * Tests three formatting helpers: NumberFormatUtil's count text, TimeUtil's play-time text and
 * DateTimeUtil's close-until times.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Counts shown on cards (likes, viewers, gifts), play times of the players and the close-until
 * times of the home ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormatRulesTest {

    @Test
    public void countsFromTenThousandAreShownInWan() {
        assertEquals("9999", NumberFormatUtil.formatCount(9999L));
        assertEquals("1万", NumberFormatUtil.formatCount(10000L));
        // 12345 is 1.2345 万. One decimal is kept, giving 1.2万, while 10000 shows no decimal at
        // all.
        assertEquals("1.2万", NumberFormatUtil.formatCount(12345L));
        assertEquals("0", NumberFormatUtil.formatCount(-5L));
        assertEquals("1.2万", NumberFormatUtil.formatNumber(12345));
    }

    @Test
    public void playTimesAreMinutesAndSecondsUntilAnHour() {
        assertEquals("00:00", TimeUtil.formatTime(-1L));
        // 65999 ms is 65 whole seconds once the fraction is dropped, which is 1 minute 5 seconds.
        assertEquals("01:05", TimeUtil.formatTime(65999L));
        // 3723000 ms is 3723 s, which is past an hour, so an hour field is added: 1 h 2 min 3 s.
        assertEquals("1:02:03", TimeUtil.formatTime(3723000L));
    }

    @Test
    public void closeUntilTimesEndAtMidnightAndOnMonday() {
        long today = DateTimeUtil.endOfToday();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        // Hour, minute and second are never negative, so a zero sum means all three are zero,
        // which is a midnight.
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
        assertEquals(true, today > System.currentTimeMillis() && today - System.currentTimeMillis() <= 24L * 3600 * 1000);

        long week = DateTimeUtil.endOfThisWeek();
        c.setTimeInMillis(week);
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // The week end may equal today's end: on a Sunday, the next midnight already falls on
        // Monday.
        assertEquals(true, week >= today && week - today < 7L * 24 * 3600 * 1000);
    }
}
