/*
 * Runs integrated login over the socket, with an HTTP fallback. The socket answer goes to
 * onResultCode: code 1 carries JSON whose uid must match the current start parameters before the
 * token and IM user id are cached, and other codes become onFailed with 1 or 0. If the socket
 * answer times out and a device id is cached, the id is cleared and an HTTP authUser call is made.
 * Its reply arrives as an EventBus event in onIMEvent and ends in the same token handling. Success
 * is reported through callback.onTimeout, and recoverable problems through onSucceeded with retry
 * true.
 */
package com.elveza.android.im.impl.session.auth;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.im.core.bean.PacketInfo;
import com.elveza.android.im.core.bean.SocketStartParams;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.AuthCUTokenData;
import com.elveza.android.im.impl.listener.AuthCallback;
import com.elveza.android.im.impl.util.PromptCache;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResult;
import com.elveza.emlive.sdk.im.model.IntegratedUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * IM用户认证: 整合登录
 * 通过Http向服务器换取(cToken + deviceId) -> (token + userId) 并请求相关接口
 */
class HttpAuthSession extends SocketAuthSession {

    private static final String TAG2 = HttpAuthSession.class.getSimpleName();

    HttpAuthSession(PacketInfo connection, @NonNull AuthCallback callback, long authId) {
        super(connection, callback, authId);
    }

    /**
     * 认证 : 登录 -> 用uToken + cToken 换取  token + userId
     *
     * @param event 服务器返回Http数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onIMEvent(ImConnectBase event) {
        // Only type 0 events are handled; other types are ignored and the subscription stays until
        // a type 0 event arrives.
        if (event.type == 0) {
            // Unregisters first so this session reacts to only one reply.
            EventBus.getDefault().unregister(this);

            IMAuthUserResponse response = (IMAuthUserResponse) event.data;
            if (response.getResult() == 1) {
                LogUtil.wtf(TAG2, "em_im auth by http succeed");
                IMAuthUserResult resultData = response.getData();

                String imToken = resultData.getToken();
                String imUserID = resultData.getImUserID();

                IntegratedUser integratedUser = resultData.getIntegratedUser();
                // Without an integrated user no uid mapping is saved, so AuthStore keeps whatever
                // it already held for this IM user id.
                if (integratedUser != null) {
                    // 缓存用户提示内容
                    PromptCache.cacheUserPrompts(integratedUser,
                            CacheManager.getInstance(AppContext.getAppContext()));

                    // This uid comes from the HTTP reply and, unlike on the socket path, is not
                    // compared with the start parameters before it is saved.
                    String uid = integratedUser.getId();
                    if (!TextUtils.isEmpty(uid)) {
                        // 保存用户认证信息
                        AuthStore.saveImToken(imUserID, uid);
                    }
                }

                handleImToken(imToken, imUserID);

            } else {
                LogUtil.wtf(TAG2, "em_im auth by http failed");
                // An HTTP failure is reported the same way as a plain socket timeout, with retry
                // false.
                super.onReadTimeout();
            }
        }
    }

    /**
     * 认证 : Socket认证超时 -> 通过Http登录，换取 -> token + userId，并整合 -> uToken + deviceId
     */
    @Override
    protected void onReadTimeout() {
        LogUtil.wtf(TAG2, "em_im socket auth timeout");

        // Socket认证超时 -> 用deviceId通过Http再次登录
        String deviceId = ImSessionCache.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            LogUtil.wtf(TAG2, "em_im auth by http");

            // Cleared before the request, so a second timeout finds no device id and takes the
            // plain timeout path; the HTTP fallback therefore runs at most once per cached id.
            ImSessionCache.setDeviceId(null);
            // Registration comes before the request so the subscriber is in place when the reply
            // event is posted.
            EventBus.getDefault().register(this);

            SocketStartParams startParams = ImManager.getStartParams();
            if (startParams == null) {
                startParams = ImManager.createStartParams();
            }

            // 登录
            ApiLocator.getImApi().authUser(startParams.getuToken(),
                    startParams.getcToken(),
                    startParams.getUniqueID(),
                    startParams.getProductType(),
                    startParams.getDevice(),
                    deviceId);

        } else {
            super.onReadTimeout();
        }
    }

    @Override
    protected void onResultCode(int resultCode, String json) {
        // Here 1 is the success code, unlike ImTokenSession where success is 0.
        if (resultCode == 1) {
            handleCUToken(json);
        } else {
            handleCUTokenFailed(resultCode, json);
        }
    }

    /**
     * 处理Socket认证返回值: json中含token、imUserID和uid
     *
     * @param json 响应值
     */
    @WorkerThread
    private void handleCUToken(String json) {
        if (TextUtils.isEmpty(json)) {
            // 认证token返回值为空
            callback.onSucceeded("认证CUToken返回json为空", true, authId);

        } else {
            try {
                AuthCUTokenData authCUTokenData = JsonUtil.fromJson(json, AuthCUTokenData.class);
                if (authCUTokenData != null) {
                    String imToken = authCUTokenData.getToken();
                    String imUserID = authCUTokenData.getImUserID();
                    String uid = authCUTokenData.getUid();
                    // Rejects a token that belongs to another account. Any exception thrown in
                    // parsing or in this check reaches the catch and is reported as a parse error
                    // with retry true.
                    if (!TextUtils.isEmpty(uid) && uid.equals(ImManager.getStartParams().getUid())) {
                        // 保存用户认证信息
                        AuthStore.saveImToken(imUserID, uid);

                        handleImToken(imToken, imUserID);
                    } else {
                        // 用户id发生变化，提示重登录
                        callback.onFailed((byte) 1, "请重新登录", authId);
                    }
                } else {
                    // 认证CUToken解析imToken出错
                    callback.onSucceeded("认证CUToken解析imToken出错", true, authId);
                }
            } catch (Exception e) {
                // 认证CUToken解析imToken出错
                callback.onSucceeded("认证CUToken解析imToken出错", true, authId);
            }
        }
    }

    @WorkerThread
    private void handleImToken(String imToken, String imUserID) {
        // Both values are required; if either is empty, nothing is cached and the result is
        // onSucceeded with retry true.
        if (!TextUtils.isEmpty(imToken) && !TextUtils.isEmpty(imUserID)) {
            // 保存token和userId
            saveAuthInfo(imToken, imUserID);

            // 认证通过
            callback.onTimeout(authId);
        } else {
            // 认证CUToken返回imToken为空
            callback.onSucceeded("认证CUToken返回imToken为空", true, authId);
        }
    }

    @WorkerThread
    private void saveAuthInfo(String imToken, String imUserID) {
        ImSessionCache.setToken(imToken);
        ImSessionCache.setUserId(imUserID);
    }

    @WorkerThread
    private void handleCUTokenFailed(int resultCode, String resultData) {
        LogUtil.wtf(TAG2, "em_im onAuthCUTokenFailed resultCode:" + resultCode);

        // Example: 1005 gives onFailed with code 1 and the server's text, while 500 gives code 0
        // and a message ending in 500.
        if (resultCode == 12 || resultCode == 1001 || resultCode == 1005) {
            // 需重新登录的返回码
            callback.onFailed((byte) 1, resultData, authId);
        } else {
            LogUtil.wtf(TAG2, "em_im onHttpAuthResponseFailed disconnect and not retry");
            callback.onFailed((byte) 0, "http认证用户返回:" + resultCode, authId);
        }
    }
}
