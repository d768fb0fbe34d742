package com.elveza.android.kaihu.common;

/**
 * 开户流程共用的配置值
 */
public class DefaultConfig {
    /** 最后一次切换的 fragment tag */
    public static String pendingValue;
    /** 初始化下发的 key */
    public static String defaultKey;
    /** 初始化下发的 value */
    public static String defaultValue;
    /** 需要重新登录的错误码 */
    public static int errorCode = -1;
}
