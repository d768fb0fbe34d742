/*
 * Read-only holder of three strings; nothing here assigns them, so each getter returns null unless
 * the fields are set reflectively.
 */
package com.elveza.android.im.impl.bean;

/**
 * 整合登录的认证返回：IM token、IM用户id和用户uid
 */
public class AuthCUTokenData {

    private String token;
    private String imUserID;
    private String uid;

    public String getToken() {
        return token;
    }

    public String getImUserID() {
        return imUserID;
    }

    public String getUid() {
        return uid;
    }
}
