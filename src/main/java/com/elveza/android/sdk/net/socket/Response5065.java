package com.elveza.android.sdk.net.socket;

/**
 * 5065 登录权限应答（缓存为 json）
 */
public class Response5065 {
    /** 登录结果，0 为成功 */
    public int resultCode;
    /** 沪深授权级别，1~4 为有效 */
    public int userHSPermission;
    /** 港股授权，1 为有效 */
    public int userHKPermission;
}
