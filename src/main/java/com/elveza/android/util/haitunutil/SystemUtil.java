/*
 * Forwards the animation check to AnimationUtil.isAnimationEnabled.
 */
package com.elveza.android.util.haitunutil;

public class SystemUtil {

    public static boolean isAnimationEnabled() {
        return AnimationUtil.isAnimationEnabled();
    }
}
