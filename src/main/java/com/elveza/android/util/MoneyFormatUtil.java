/*
 * Formats an amount with NumberFormatUtil.formatCount, the same formatting used for counts.
 */
package com.elveza.android.util;

public class MoneyFormatUtil {

    /** 一万起以“万”为单位，最多一位小数 */
    public static String formatMoney(int money) {
        return NumberFormatUtil.formatCount(money);
    }
}
