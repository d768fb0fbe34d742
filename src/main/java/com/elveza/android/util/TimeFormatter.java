/*
 * Forwards age, zodiac, duration and short date-time text to DateTimeUtil and adds no logic of its
 * own. getConstellation maps to getZodiac. formatTime parses the string with parseDateTime before
 * formatDateTimeShort formats it.
 */
package com.elveza.android.util;

/**
 * 旧版页面用的时间与生日文字，取自 DateTimeUtil
 */
public class TimeFormatter {

    public static String getAge(String birthday) {
        return DateTimeUtil.getAge(birthday);
    }

    public static String getConstellation(String birthday) {
        return DateTimeUtil.getZodiac(birthday);
    }

    public static String formatDuration(long seconds) {
        return DateTimeUtil.formatDuration(seconds);
    }

    /** 预告的开播时间（yyyy-MM-dd HH:mm:ss）显示为“几月几日 时:分”一类的短文字 */
    public static String formatTime(String dateTime) {
        return DateTimeUtil.formatDateTimeShort(DateTimeUtil.parseDateTime(dateTime));
    }
}
