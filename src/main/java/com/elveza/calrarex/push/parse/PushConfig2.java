package com.elveza.calrarex.push.parse;

/**
 * 与推送服务器通道配置
 */
public class PushConfig2 {

    /**
     * 推送服务器地址
     */
    public static String serverHost = "push.example";

    /**
     * 推送服务器端口
     */
    public static int serverPort = 1862;
}
