/*
 * Defines the five log-collection endpoints as string ConfigurableItems, each with both a default
 * and a testConfig address. The first three defaults share one collection host and the last two
 * share another, and testConfig moves each group to a separate alternative.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("")
public class AnalysisConfig {


    /**
     * In testConfig the server path gains extra leading segments, while the final script name
     * stays the same as in the default.
     */
    public static ConfigurableItem<String> analysisFirstVisitUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_首次投递";
            defaultConfig = "http://bduserlog.stockportal.example:9090/mcas/app_firstvisit.jsp";
            testConfig = "http://alpha-bduserlog.stockportal.example/bd-blink-server/asynctapi/mcas/app_firstvisit.jsp";

        }
    };

    /**
     * app分析和日志地址
     */
    public static ConfigurableItem<String> analysisSessionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_会话";
            defaultConfig = "http://bduserlog.stockportal.example/app_loginsession.php";
            testConfig = "http://alpha-bduserlog.stockportal.example/bd-blink-server/asynctapi/app_loginsession.php";
        }
    };

    /**
     * app崩溃地址
     */
    public static ConfigurableItem<String> analysisCrashUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // This item uses the same split between default and testConfig hosts as the session
            // item above.
            name = "分析和日志_崩溃";
            defaultConfig = "http://bduserlog.stockportal.example/app_logcrash.php";
            testConfig = "http://alpha-bduserlog.stockportal.example/bd-blink-server/asynctapi/app_logcrash.php";
        }
    };

    /**
     * The detail and simple endpoints differ by a single letter in the final path segment, so a
     * typo there swaps which collector receives the data.
     */
    public static ConfigurableItem<String> analysisDetailUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_详细";
            defaultConfig = "http://dclogs.stockportal.example/api/logs/applogscollector";
            // The testConfig values of both collectors use the same literal IP and port.
            testConfig = "http://203.0.113.11:8085/api/logs/applogscollector";
        }
    };

    public static ConfigurableItem<String> analysisSimpleUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分析和日志_简单";
            defaultConfig = "http://dclogs.stockportal.example/api/logs/applogcollector";
            testConfig = "http://203.0.113.11:8085/api/logs/applogcollector";
        }
    };


}
