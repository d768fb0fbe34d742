/*
 * Converts fixed dp sizes for text tags into pixels through DensityUtil.dp2px: 14 dp high, 30 dp
 * wide, or 16 dp wide when simplified.
 */
package com.elveza.android.util.haitunutil;

/**
 * 文字里标签的尺寸（像素）
 */
public class TagSizeUtil {

    public static int getTagHeight() {
        return DensityUtil.dp2px(14);
    }

    public static int getTagWidth() {
        return DensityUtil.dp2px(30);
    }

    public static int getSimplifiedTagWidth() {
        return DensityUtil.dp2px(16);
    }

    public static int getIconTagWidth() {
        return DensityUtil.dp2px(14);
    }
}
