/*
 * Builds a pipe-separated string of report codes for a report type: type 1 gets the short list and
 * every other type gets the full list.
 */
package com.elveza.modulebase.util;

public final class ReportCodeUtil {

    private static String[] defaultCodes = {"0501", "0502", "0503", "0504",
            "0505", "0506", "0507", "0508", "0509", "0601",
            "1201", "1202", "1203", "1301",
            "141201", "141202", "141203", "141204"};

    /**
     * The same three values also appear in defaultCodes.
     */
    private static String[] subsetCodes = {"1201", "1202", "1203"};


    public static String getCodesByType(int reportType) {
        String result;
        switch (reportType) {
            case 0: {
                result = joinWithPipe(defaultCodes);
                break;
            }
            case 1: {
                result = joinWithPipe(subsetCodes);
                break;
            }
            default: {
                result = joinWithPipe(defaultCodes);
                break;
            }
        }
        return result;
    }

    /**
     * Every code is followed by a pipe, including the last, so {"1201","1202","1203"} gives
     * "1201|1202|1203|".
     */
    private static String joinWithPipe(String[] codes) {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
            sb.append("|");
        }
        return sb.toString();
    }
}
