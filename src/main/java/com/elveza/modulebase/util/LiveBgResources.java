/*
 * Picks a background drawable for the day, week, month and total ranking views by wrapping a
 * 1-based counter onto a three-entry array for each view, so the three images repeat in turn.
 */
package com.elveza.modulebase.util;

import com.elveza.modulebase.R;

public final class LiveBgResources {
    private static final int[] dayBgResIds = new int[]{
                R.drawable.img_live_day_bg_001,
                R.drawable.img_live_day_bg_002,
                R.drawable.img_live_day_bg_003
    };

    private static final int[] weekBgResIds = new int[]{
            R.drawable.img_live_week_bg_001,
            R.drawable.img_live_week_bg_002,
            R.drawable.img_live_week_bg_003
    };

    private static final int[] monthBgResIds = new int[]{
            R.drawable.img_live_month_bg_001,
            R.drawable.img_live_month_bg_002,
            R.drawable.img_live_month_bg_003
    };

    private static final int[] totalBgResIds = new int[]{
            R.drawable.img_live_total_bg_001,
            R.drawable.img_live_total_bg_002,
            R.drawable.img_live_total_bg_003
    };

    public static int getDayBgRes(int dayOfMonth) {
        // The index is (n - 1) % 3: day 1 gives entry 0, day 3 gives entry 2, and day 4 gives
        // entry 0 again. An input of 0 or below gives a negative index and throws
        // ArrayIndexOutOfBoundsException, and the other three getters behave the same way.
        return dayBgResIds[(dayOfMonth - 1) % dayBgResIds.length];
    }

    public static int getWeekBgRes(int weekOfYear) {
        return weekBgResIds[(weekOfYear - 1) % weekBgResIds.length];
    }

    public static int getMonthBgRes(int month) {
        return monthBgResIds[(month - 1) % monthBgResIds.length];
    }

    public static int getTotalBgRes(int position) {
        return totalBgResIds[(position - 1) % totalBgResIds.length];
    }
}
