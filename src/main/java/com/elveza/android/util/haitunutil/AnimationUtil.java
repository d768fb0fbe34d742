/*
 * Reads the global animator duration scale, treating a missing setting as 1.0, so only an explicit
 * 0 reports animations as off.
 */
package com.elveza.android.util.haitunutil;

import android.provider.Settings;

import com.elveza.android.util.AppContext;

/**
 * 系统是否开启动画（开发者选项里的动画时长缩放不为 0）
 */
public class AnimationUtil {

    public static boolean isAnimationEnabled() {
        float scale = Settings.Global.getFloat(AppContext.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return scale != 0f;
    }
}
