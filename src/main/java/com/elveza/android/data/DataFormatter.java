/*
 * Holds the placeholder dash text and unpacks a packed 32-bit date-time code into a digit string:
 * the year, then two-digit month, day, hour and minute.
 */
package com.elveza.android.data;

import com.elveza.android.util.R;
import com.elveza.android.util.ResourceUtil;

public class DataFormatter {
    public final static String DASH = ResourceUtil.getString(R.string.em_symbol_dash, "--");// 数据空值符

    public static String formatCode(int code) {
        StringBuffer stringBuffer = new StringBuffer();
        // Bits 20 to 31 hold the year, 16 to 19 the month, 11 to 15 the day, 6 to 10 the hour and
        // 0 to 5 the minute. For example, (2024<<20)|(3<<16)|(5<<11)|(9<<6)|30 formats as
        // "202403050930", and the 0xfff mask drops the sign bits that the arithmetic shift would
        // carry.
        int year = code >> 16;
        int hms = 0xffff & code;
        int month = 0xf & year;
        int day = 0x1f & (hms >> 11);
        int hour = 0x1f & (hms >> 6);
        int minute = 0x3f & hms;

        stringBuffer.append("" + (0xfff & (year >> 4)));
        // Single-digit values get a leading zero so each field takes two characters; the year is
        // never padded.
        if (String.valueOf(month).length() < 2) {
            stringBuffer.append("" + "0" + month);
        } else {
            stringBuffer.append("" + month);
        }

        if (String.valueOf(day).length() < 2) {
            stringBuffer.append("" + "0" + day);
        } else {
            stringBuffer.append("" + day);
        }
        if (String.valueOf(hour).length() < 2) {
            stringBuffer.append("" + "0" + hour);
        } else {
            stringBuffer.append("" + hour);
        }
        if (String.valueOf(minute).length() < 2) {
            stringBuffer.append("" + "0" + minute);
        } else {
            stringBuffer.append("" + minute);
        }

        return stringBuffer.toString();
    }
}
