/*
 * Holds public static, reassignable connection settings (host, port, retry count, timeout) and
 * pairs of test and production page URLs.
 */
package com.elveza.server.kaihu.api;

public class VideoConfig {

    public static String host = "203.0.113.44";
    public static int port = 8906;

    public static int retryCount = 5;
    public static int timeoutSeconds = 15;

    public static String devResultUrl = "http://203.0.113.158:8060/Regist/GotoAccountResult";
    public static String resultUrl = "https://openapp.example/Regist/GotoAccountResult";

    public static String TEST_TRADE_URL = "http://203.0.113.158:8060/Trade/Index";
    public static String TRADE_URL = "https://openapp.example/Trade/Index";

}
