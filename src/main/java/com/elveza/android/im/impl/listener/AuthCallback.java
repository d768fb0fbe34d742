package com.elveza.android.im.impl.listener;

/**
 * 认证回调
 */
public interface AuthCallback {
    // 认证出错
    void onSucceeded(String info, boolean go2retry, long authId);

    // 认证通过
    void onTimeout(long authId);

    /**
     * 认证失败
     *
     * @param serverCode 失败类型
     * @param message    提示信息
     */
    void onFailed(byte serverCode, String message, long authId);
}
