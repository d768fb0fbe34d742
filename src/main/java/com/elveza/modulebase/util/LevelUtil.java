/*
 * Maps a size to a level from 0 to 4 in steps of sizeUnit, and maps levels back to a size or a
 * score. All three methods share the mutable static sizeUnit, so changing it rescales the size
 * mappings but not the scores.
 */
package com.elveza.modulebase.util;

/**
 * 规格化等级显示 0=none, 1=1等级的size,2=2等级的size...4=4等级的size
 */
public final class LevelUtil {

    /**
     * 设定一等级的size为5
     */
    public static int sizeUnit = 5;

    /**
     * 根据大小获取等级
     *
     * @return 0 if < 5 or >= 25, 1 if >= 5 and < 10, ... , 4 if >= 20 and < 25
     */
    public static int getLevelFromValue(int size) {
        int level = 0;
        // Integer division buckets the size. With sizeUnit 5, 12/5 = 2 gives level 2, while 27/5 =
        // 5 and negative sizes fall to the default, level 0.
        switch (size / sizeUnit) {
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 3;
                break;
            case 4:
                level = 4;
                break;
            default:
                break;
        }
        return level;
    }


    /**
     * 获取等级对应的size
     */
    public static int getSizeForLevel(int level) {
        // Level 3 gives 15 with the default unit; any level outside 1 to 4 gives 0.
        int size = 0;
        if (level == 1) {
            size = sizeUnit;
        } else if (level == 2) {
            size = sizeUnit * 2;
        } else if (level == 3) {
            size = sizeUnit * 3;
        } else if (level == 4) {
            size = sizeUnit * 4;
        }

        return size;
    }

    /**
     * 获取等级对应的分数
     */
    public static int getScoreForLevel(int level) {
        // Fixed at ten points per level, whatever sizeUnit is; other levels score 0.
        int score = 0;
        if (level == 1) {
            score = 10;
        } else if (level == 2) {
            score = 20;
        } else if (level == 3) {
            score = 30;
        } else if (level == 4) {
            score = 40;
        }
        return score;
    }
}
