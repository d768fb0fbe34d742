/*
 * Picks and starts one of two socket login flows. authenticate reads the cached IM token and user
 * id. If either is missing, or AuthStore finds that the id belongs to another account, it sends
 * the integrated-login packet through HttpAuthSession. Otherwise it sends a token packet through
 * ImTokenSession. The token flow wraps the caller's callback so that server code 2 falls back to
 * integrated login on the handler's thread, and every other outcome is forwarded unchanged.
 */
package com.elveza.android.im.impl.session.auth;

import android.support.annotation.UiThread;

import com.elveza.android.im.impl.listener.AuthCallback;
import com.elveza.android.im.impl.util.PacketBuilder;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.im.ImSessionCache;

/**
 * IM用户认证控制器，控制认证流程
 *
 * 根据imToken或cToken的情况：
 *
 * 1.空
 *   1.1 发送整合登录
 * 2.存在但空userId
 *   2.1 生成整合登录
 * 3.存在但userId异常
 *   3.1 生成整合登录
 * 4.存在且userId正常
 *   4.1 生成imToken登录
 */
public final class AuthManager {

    /**
     * 进行认证
     *
     * @param callback  生命周期回调
     * @param authId    认证ID
     */
    @UiThread
    public static void authenticate(AuthCallback callback, WeakHandler handler, long authId) {
        String imToken = ImSessionCache.getToken();
        String userId = ImSessionCache.getUserId();
        if (imToken == null || userId == null) {
            // 登录
            LogUtil.d("em_im auth cToken uToken");
            authenticateWithNewToken(callback, authId);

        } else {
            // True only when the uid stored for this IM user id equals the uid in the current
            // start parameters.
            if (AuthStore.isSameUser(userId)) {
                // 登录
                LogUtil.d("em_im auth imToken");

                // 缓存Token
                ImSessionCache.setToken(imToken);
                ImSessionCache.setUserId(userId);

                // 简易登录
                authenticateWithImToken(userId, imToken, callback, handler, authId);

            } else {
                // 切换用户
                LogUtil.wtf("em_im imUserId与当前账号不匹配");
                authenticateWithNewToken(callback, authId);
            }
        }
    }

    @UiThread
    private static void authenticateWithNewToken(AuthCallback callback, long authId) {
        // 生成整合登录数据包
        SocketAuthSession.create(false, PacketBuilder.integratedAuthPacket(), callback, authId)
                // 发包
                .connect();
    }

    @UiThread
    private static void authenticateWithImToken(final String userId,
                                                final String imToken,
                                                final AuthCallback callback,
                                                final WeakHandler handler,
                                                final long authId) {

        // 生成简单登录数据包
        SocketAuthSession.create(true, PacketBuilder.tokenAuthPacket(userId, imToken), new AuthCallback() {
            @Override
            public void onSucceeded(String info, boolean go2retry, long authId) {
                // Forwarded unchanged, so the error text and the retry flag produced by the
                // session reach the caller as they are.
                callback.onSucceeded(info, go2retry, authId);
            }

            @Override
            public void onTimeout(long authId) {
                callback.onTimeout(authId);
            }

            @Override
            public void onFailed(byte serverCode, String message, final long authId) {
                // imToken认证失败
                if (serverCode == 2) {
                    // ImTokenSession reports every nonzero result code as 2, so any rejected token
                    // ends up here. The post moves the integrated login off the worker thread that
                    // delivers results and onto the handler's thread, as its UiThread annotation
                    // expects.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 采用整合登录
                            authenticateWithNewToken(callback, authId);
                        }
                    });

                } else {
                    callback.onFailed(serverCode, message, authId);
                }
            }
        }, authId).connect();
    }
}
