/*
 * Maps a user level to one of ten badge drawables, with one drawable for each band of 20 levels.
 */
package com.elveza.live.ui;

public final class LiveBadgeIcons {
    private static final int[] tagIcons ={
            R.drawable.tag_live_circle_star,
            R.drawable.tag_live_circle_luna,
            R.drawable.tag_live_circle_diamond,
            R.drawable.tag_live_circle_crown_low,
            R.drawable.tag_live_circle_crown_middle,
            R.drawable.tag_live_circle_crown_high,
            R.drawable.tag_live_circle_crown_high_02,
            R.drawable.tag_live_circle_crown_high_03,
            R.drawable.tag_live_circle_crown_high_04,
            R.drawable.tag_live_circle_crown_high_05,
    };

    public static int getTagIcon(int level) {
        // Integer division truncates toward zero, so levels 0 to 20 give index 0. Level 45 gives
        // 44 / 20 = 2. Level 250 gives 12, which is clamped to the last index, 9.
        int index = (level - 1) / 20;
        index = (index > tagIcons.length-1)?tagIcons.length-1:index;
        return tagIcons[index];
    }
}
