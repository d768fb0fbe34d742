/*
 * Global mutable settings for the log event module: the log tag, JSON fragments for building
 * payloads, a length figure and endpoint URLs. The three getters choose test or production
 * endpoints by reading useTestServer at call time, so changing the flag affects only later calls.
 */
package com.elveza.android.logevent;

public class LogEventConfig {

    public static boolean debug = false;

    public static String tag = "LogEventNew";
    /**
     * These prefixes open JSON objects or arrays; jsonArrayEnd and jsonObjectEnd are the matching
     * closers.
     */
    public static String jsonFirstVisitPrefix = "{\"APPLOGFirstVisit\":";
    public static String jsonSessionPrefix = "{\"APPLOGSESSION\":";
    public static String jsonPagePrefix = "\"APPLOGPAGE\":[";
    public static String jsonEventPrefix = "\"APPLOGEVENT\":[";
    public static String jsonDataPrefix = "\"data\":[";
    public static String lineBreak = "\r\n";
    public static String jsonArrayEnd = "]";
    public static String jsonObjectEnd = "}";
    public static int maxLength = 4000;

    public static boolean useTestServer = false;
    public static String firstVisitUrl = "http://stats.example:9090/mcas/app_firstvisit.jsp";
    public static String loginSessionUrl = "http://stats.example/app_loginsession.php";
    public static String crashUrl = "http://stats.example/app_logcrash.php";
    public static String testFirstVisitUrl = "http://stats-test.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";
    public static String testLoginSessionUrl = "http://stats-test.example/bd-blink-server/asynctapi/app_loginsession.php";
    public static String testCrashUrl = "http://stats-test.example/bd-blink-server/asynctapi/app_logcrash.php";

    /**
     * The collector endpoints have no test counterpart and are not affected by useTestServer.
     */
    public static String logsCollectorUrl = "https://collector.example/api/logs/applogscollector";
    public static String logCollectorUrl = "https://collector.example/api/logs/applogcollector";

    public static String getFirstVisitUrl() {
        return useTestServer ? testFirstVisitUrl : firstVisitUrl;
    }

    public static String getLoginSessionUrl() {
        return useTestServer ? testLoginSessionUrl : loginSessionUrl;
    }

    public static String getCrashUrl() {
        return useTestServer ? testCrashUrl : crashUrl;
    }
}
