/*
 * Converts between channel ids, share ids and codes in the 18000s, and maps a share platform
 * number to the type sent with share reports.
 */
package com.elveza.modulemillion;

public class MillionCodes {
    public static int shareSource = 0;

    public static int toShareId(int channelId) {
        return channelId + 100;
    }

    public static int toMillionCode(int shareId) {
        return shareId + 18000;
    }

    public static boolean isMillionCode(int code) {
        // Integer division keeps only the thousands, so 18105 / 1000 is 18 and every code from
        // 18000 to 18999 matches.
        return code / 1000 == 18;
    }

    public static int fromMillionCode(int code) {
        return code - 18000;
    }

    /**
     * Platforms 1, 3 and 4 map to 2, 1 and 3; any other platform gives 0.
     */
    public static int mapSharePlatform(int platform) {
        int shareType = 0;
        switch (platform) {
            case 1:
                shareType = 2;
                break;
            case 3:
                shareType = 1;
                break;
            case 4:
                shareType = 3;
                break;
        }
        return shareType;
    }
}
