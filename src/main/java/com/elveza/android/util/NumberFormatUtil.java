/*
 * Formats numbers for display: floats to a fixed number of decimals, counts of 10000 and up into 万
 * units, distances in metres into kilometres, and text widths through a Paint. Several methods are
 * aliases that forward to formatCount or measureText.
 */
package com.elveza.android.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.Locale;

/**
 * 数字类型格式化工具
 *
 */
public final class NumberFormatUtil {

    private static DecimalFormat fixedOneDecimalFormat = new DecimalFormat("#.0");

    /**
     * One optional decimal, rounded half-even by DecimalFormat: 15000 gives 1.5 and "1.5万", 10000
     * gives "1万", 12345 gives 1.2345 and "1.2万".
     */
    private static DecimalFormat optionalDecimalFormat = new DecimalFormat("#.#");

    /**
     * 格式化浮点精度
     *
     * @param f      浮点数
     * @param digits 保留小数点位数
     * @return 格式后的浮点字符串
     */
    public static String formatFloat(float f, int digits) {
        // Uses the default locale. Example: formatFloat(3.14159f, 2) gives "3.14".
        return String.format("%." + digits + "f", f);
    }

    /**
     * 格式化浮点精度
     *
     * @param f      浮点数
     * @param digits 保留小数点位数
     * @return 格式后的浮点数
     */
    public static float roundFloat(float f, int digits) {
        // Locale.US keeps '.' as the separator that parseFloat expects; roundFloat(2.678f, 2)
        // formats "2.68" and returns 2.68f.
        return Float.parseFloat(String.format(Locale.US, "%." + digits + "f", f));
    }

    /**
     * 格式化数量，大于等于1W用万单位，小于1W，返回实际含义
     *
     * @param count (负数均转化为0)
     * @return 已格式化的字符串
     */
    public static String formatCount(int count) {
        return count >= 10000 ? optionalDecimalFormat.format(count
                / 10000.0)
                + "万"
                : String.valueOf(count < 0 ? 0 : count);
    }

    /**
     * 格式化距离
     *
     * @param distance 距离(米)
     * @return 已格式化的字符串
     */
    public static String formatDistance(double distance) {
        // 如果小于100km单位输出带两位小数表示
        if (distance < (100 * 1000)) {
            // 1234.5 m gives 1.2345 and "1.23km"; the default locale sets the separator.
            return String.format("%.2f", (distance / 1000)) + "km";
        }
        // 大于等于100km不带小数表示
        else {
            // 150400 m gives 150.4 and "150km".
            return String.format("%.0f", (distance / 1000)) + "km";
        }
    }

    /**
     * 是否为数字
     *
     * @return 结果
     */
    public static boolean isNumeric(String str) {
        boolean isNumeric = true;
        try {
            // parseDouble also accepts surrounding whitespace, "NaN", "Infinity" and exponent
            // forms such as "1e3"; null throws and so gives false.
            Double.parseDouble(str);
        } catch (Exception e) {
            isNumeric = false;
        }
        return isNumeric;
    }

    public static String formatTwoDecimals(String number) {
        if (!TextUtils.isEmpty(number)) {
            // -1 marks an unparsable string, so it and any value not above zero come back
            // unchanged: "3.14159" gives "3.14", while "0" and "abc" stay as they are.
            double d = -1;
            try {
                d = Double.parseDouble(number);
            } catch (NumberFormatException e) {
            }
            if (d > 0) {
                number = new Formatter().format("%.2f", d).toString();
            }
        }
        return number;
    }

    public static String formatCount(long count) {
        return count >= 10000 ? optionalDecimalFormat.format(count / 10000.0) + "万" : String.valueOf(count < 0 ? 0 : count);
    }

    public static String formatNumber(int count) {
        return formatCount(count);
    }

    public static String format(long count) {
        return formatCount(count);
    }

    /** 文字按这支画笔画出来的宽度（像素） */
    public static float measureText(Paint paint, String text) {
        // Null text measures as 0 instead of reaching the Paint.
        return text == null ? 0 : paint.measureText(text);
    }

    public static float measureTextWidth(Paint paint, String text) {
        return measureText(paint, text);
    }

    public static float getTextWidth(Paint paint, String text) {
        return measureText(paint, text);
    }

}
