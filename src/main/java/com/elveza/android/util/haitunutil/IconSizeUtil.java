/*
 * Converts fixed dp sizes for chat message icons into pixels through DensityUtil.dp2px; the like
 * and support icons share 16 dp.
 */
package com.elveza.android.util.haitunutil;

/**
 * 聊天消息里各种小图标的宽度（像素）
 */
public class IconSizeUtil {

    public static int getLikeIconSize() {
        return DensityUtil.dp2px(16);
    }

    public static int getLevelIconWidth() {
        return DensityUtil.dp2px(30);
    }

    public static int getSupportIconWidth() {
        return DensityUtil.dp2px(16);
    }

    public static int getAuthIconWidth() {
        return DensityUtil.dp2px(14);
    }
}
