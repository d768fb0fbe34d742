package cn.finalteam.galleryfinal.utils;

import java.util.Random;

public final class Utils {

    private static final Random sRandom = new Random();

    private Utils() {
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return min + sRandom.nextInt(max - min + 1);
    }
}
