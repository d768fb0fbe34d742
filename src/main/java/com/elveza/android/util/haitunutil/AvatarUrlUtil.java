/*
 * getAvatarUrl forwards to ImageUrlUtil.getAvatarUrl and format forwards to formatUrl, both with
 * unchanged arguments.
 */
package com.elveza.android.util.haitunutil;

public class AvatarUrlUtil {

    public static String getAvatarUrl(String uid, String size) {
        return ImageUrlUtil.getAvatarUrl(uid, size);
    }

    public static String format(String url) {
        return ImageUrlUtil.formatUrl(url);
    }
}
