/*
 * Keeps a map from IM user id to app uid in a private SharedPreferences file, and checks a cached
 * IM user id against the uid of the current start parameters.
 */
package com.elveza.android.im.impl.session.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.im.core.bean.SocketStartParams;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.util.AppContext;

final class AuthStore {

    private static SharedPreferences prefs = AppContext.getAppContext()
            .getSharedPreferences("em_im_auth_map", Context.MODE_PRIVATE);

    /**
     * 保存用户认证信息
     *
     * @param imUserId 认证相关用户id
     * @param uid      用户id
     */
    static void saveImToken(String imUserId, String uid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(imUserId, uid);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isSameUser call already sees the new value.
        editor.apply();
    }

    static boolean isSameUser(String imUserId) {
        if (!TextUtils.isEmpty(imUserId)) {
            String savedUid = prefs.getString(imUserId, null);
            SocketStartParams startParams = ImManager.getStartParams();
            return startParams != null &&
                    !TextUtils.isEmpty(savedUid) &&
                    savedUid.equals(startParams.getUid());
        } else {
            return false;
        }
    }
}
