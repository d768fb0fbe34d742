/*
 * Forwards uid and size unchanged to ImageUrlUtil.getAvatarUrl.
 */
package com.elveza.android.util.haitunutil;

public class AvatarUtil {

    public static String getAvatarUrl(String uid, String size) {
        return ImageUrlUtil.getAvatarUrl(uid, size);
    }
}
