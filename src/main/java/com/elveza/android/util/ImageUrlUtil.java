/*
 * Replaces any query on an image URL with a fixed OSS resize parameter: width 360 for the vertical
 * variant, height 360 for the horizontal one, and width 480 for the normal one.
 */
package com.elveza.android.util;

import android.text.TextUtils;

/**
 * 动态图片按方向取缩放图：竖图限宽，横图限高，其他限宽
 */
public class ImageUrlUtil {

    private static final String VERTICAL = "x-oss-process=image/resize,w_360";
    private static final String HORIZONTAL = "x-oss-process=image/resize,h_360";
    private static final String NORMAL = "x-oss-process=image/resize,w_480";

    private static String withParam(String url, String param) {
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The old query is dropped first, so a.jpg?x=1 becomes
        // a.jpg?x-oss-process=image/resize,w_360 for the vertical variant.
        return OssImageUrls.stripQuery(url) + "?" + param;
    }

    public static String getVerticalUrl(String url) {
        return withParam(url, VERTICAL);
    }

    public static String getHorizontalUrl(String url) {
        return withParam(url, HORIZONTAL);
    }

    public static String getNormalUrl(String url) {
        return withParam(url, NORMAL);
    }
}
