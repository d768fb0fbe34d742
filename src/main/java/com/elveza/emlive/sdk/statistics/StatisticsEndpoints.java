package com.elveza.emlive.sdk.statistics;

/**
 * Host of the statistics reports; EnvironmentSwitch repoints it for the test environment.
 */
public class StatisticsEndpoints {
    public static String postLogUrl = "https://apppostlog.live.example";
}
