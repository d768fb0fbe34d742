/*
 * Holds static like-image mode constants and a current mode that starts at off and is only read in
 * this class.
 */
package com.elveza.modulebase.likeimage;

public class LikeImageConfig {

    public static boolean enabled = false;
    public static int MODE_OFF = 0;
    public static int MODE_ON = 1;
    public static int MODE_AUTO = 2;
    //    Default value is OFF
    private static int currentMode = MODE_OFF;

    public static int getCurrentMode() {
        return currentMode;
    }
}
