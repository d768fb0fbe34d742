/*
 * Runs token login over the socket. Result code 0 goes to callback.onTimeout, and any other code
 * goes to onFailed with server code 2, which AuthManager turns into a fallback to integrated
 * login.
 */
package com.elveza.android.im.impl.session.auth;

import android.support.annotation.NonNull;

import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.impl.listener.AuthCallback;
import com.elveza.android.util.haitunutil.LogUtil;

/**
 * 简单登录
 */
class ImTokenSession extends SocketAuthSession {

    ImTokenSession(PacketInfo connection, @NonNull AuthCallback callback, long authId) {
        super(connection, callback, authId);
    }

    @Override
    protected void onResultCode(int resultCode, String resultData) {
        LogUtil.d("em_im auth imToken result:" + resultData);

        if (resultCode == 0) {
            // 成功
            callback.onTimeout(authId);
        } else {
            // 失败(其它情况)：校验失败码
            callback.onFailed((byte) 2, resultData, authId);

        }
    }
}
