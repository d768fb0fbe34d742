/*
 * Gathers app and device facts in one class by forwarding to ScreenUtils, ChannelUtil,
 * DeviceIdUtil, VersionUtil, AnimationUtil and the DeviceUtil of the same name in the parent util
 * package.
 */
package com.elveza.android.util.haitunutil;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;

public class DeviceUtil {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static String getChannel() {
        return ChannelUtil.getChannel();
    }

    /** 渠道包：包名加渠道号 */
    public static String getChannelPackage() {
        // With an empty channel the result ends in an underscore, that is, the package name
        // followed by _.
        return AppContext.getAppContext().getPackageName() + "_" + ChannelUtil.getChannel();
    }

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId();
    }

    public static int getVersionCode() {
        return VersionUtil.getVersionCode();
    }

    public static String getAppVersion() {
        return VersionUtil.getVersionName();
    }

    public static String getDeviceInfo() {
        // Fully qualified because this class has the same simple name.
        return com.elveza.android.util.DeviceUtil.getDeviceInfo();
    }

    public static boolean supportsAnimation() {
        return AnimationUtil.isAnimationEnabled();
    }

    public static boolean isAnimationSupported() {
        return AnimationUtil.isAnimationEnabled();
    }
}
