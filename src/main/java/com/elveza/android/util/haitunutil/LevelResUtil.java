/*
 * Maps a user level to one of five icon and background drawables through bracketOf.
 */
package com.elveza.android.util.haitunutil;

import com.elveza.android.util.R;

/**
 * 用户等级对应的图标和进场条背景：每 10 级一档，共 5 档，超出按最高档
 */
public class LevelResUtil {

    private static final int[] LEVEL_ICONS = {R.drawable.level_icon_1, R.drawable.level_icon_2, R.drawable.level_icon_3,
            R.drawable.level_icon_4, R.drawable.level_icon_5};
    private static final int[] LEVEL_BACKGROUNDS = {R.drawable.level_bg_1, R.drawable.level_bg_2, R.drawable.level_bg_3,
            R.drawable.level_bg_4, R.drawable.level_bg_5};

    static int bracketOf(int level) {
        // Example: levels 1 to 10 give bracket 0, 11 to 20 give 1, and 45 gives 4. Level 100 is
        // capped at 4. Zero and negative levels are raised to 1 first.
        int bracket = (Math.max(level, 1) - 1) / 10;
        return Math.min(bracket, LEVEL_ICONS.length - 1);
    }

    public static int getLevelIcon(int level) {
        return LEVEL_ICONS[bracketOf(level)];
    }

    public static int getLevelBackground(Integer level) {
        // A null level counts as 0 and lands in the first bracket.
        return LEVEL_BACKGROUNDS[bracketOf(level == null ? 0 : level)];
    }
}
