/*
 * Holds string codes for logged actions and an enum of log event categories. Each group code is a
 * group digit prefixed to a three-digit number, so groupTwoEvent003 is "2003" and groupOneEvent001
 * is "1001". The fields are static and not final, and the composed codes are computed once when
 * the class initializes. Changing a prefix afterwards does not update codes that were already
 * built.
 */
package com.elveza.android.logevent;

public class BaseActionEvent {
    public static String defaultCode = "000";
    public static String unknownCode = "999";
    public static String groupTwoPrefix = "2";
    public static String groupTwoEvent001 = groupTwoPrefix + "001";
    public static String groupTwoEvent002 = groupTwoPrefix + "002";
    public static String groupTwoEvent003 = groupTwoPrefix + "003";
    public static String groupTwoEvent004 = groupTwoPrefix + "004";
    public static String groupTwoEvent005 = groupTwoPrefix + "005";
    public static String groupTwoEvent006 = groupTwoPrefix + "006";
    public static String groupTwoEvent007 = groupTwoPrefix + "007";
    public static String groupTwoEvent008 = groupTwoPrefix + "008";
    public static String groupOnePrefix = "1";
    public static String groupOneEvent001 = groupOnePrefix + "001";
    public static String groupOneEvent002 = groupOnePrefix + "002";
    public static String groupOneEvent003 = groupOnePrefix + "003";

    /**
     * Log category flags, each carrying the string that getValue returns; for example, LOGIN
     * yields "APP_LOGIN".
     */
    public enum EMLogeventFlag {

        DETAIL("APP_DETAIL"), EXCEPTION("APP_EXCEPTION"), ENV("APP_ENV"), UPDATE("APP_UPDATE"), USER("APP_USER"), DT("APP_DT"), BOOT("APP_BOOT"), LOGIN("APP_LOGIN");

        public String getValue() {
            return value;
        }

        private String value;

        EMLogeventFlag(String value) {
            this.value = value;
        }
    }
}
