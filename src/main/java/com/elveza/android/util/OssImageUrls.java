/*
 * Strips everything from the first '?' of an image URL, or replaces that part with a compress
 * parameter that limits width to 1080 and sets quality to 80.
 */
package com.elveza.android.util;

import android.text.TextUtils;

/**
 * OSS 图片地址：原图（去掉处理参数）与压缩图
 */
public class OssImageUrls {

    /** 压缩图：宽不超过 1080，质量 80 */
    private static final String COMPRESS_PARAM = "x-oss-process=image/resize,w_1080/quality,q_80";

    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int q = url.indexOf('?');
        // For example, p.png?a=1&b=2 gives p.png; a URL without '?' is returned as it is.
        return q >= 0 ? url.substring(0, q) : url;
    }

    public static String getCompressUrl(String url) {
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return stripQuery(url) + "?" + COMPRESS_PARAM;
    }
}
