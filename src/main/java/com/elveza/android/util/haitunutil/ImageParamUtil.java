package com.elveza.android.util.haitunutil;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 图片加载时的缩放参数：size 为正时按 size x size 缩放，否则不缩放（null）
 */
public class ImageParamUtil {

    public static ResizeOptions create(int size) {
        return size > 0 ? new ResizeOptions(size, size) : null;
    }
}
