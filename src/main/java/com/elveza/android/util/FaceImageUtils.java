/*
 * Builds a user's avatar URL at the size 180 through haitunutil.ImageUrlUtil.
 */
package com.elveza.android.util;

import com.elveza.android.util.haitunutil.ImageUrlUtil;

public class FaceImageUtils {

    /** 用户头像（180） */
    public static String getFaceUrl(String uid) {
        return ImageUrlUtil.getAvatarUrl(uid, "180");
    }
}
