/*
 * Sorts 11-digit mobile numbers by operator from their prefixes and offers null-tolerant string
 * emptiness checks. getMobileOperator tries the mobile, unicom and telecom patterns in that order.
 * It returns the constant of the first pattern that matches, or OPERATOR_UNKNOWN if none does.
 */
package com.elveza.android.util;

import android.text.TextUtils;

public final class PhoneNumberUtil
{
    public static final int OPERATOR_UNKNOWN=0;
    public static final int OPERATOR_CHINA_MOBILE=1;
    public static final int OPERATOR_CHINA_UNICOM=2;
    public static final int OPERATOR_CHINA_TELECOM=3;

    /**
     * 根据手机号码获取运营商类型
     * @param phoneNumber 手机号码
     * @return 运营商唯一标识, 0为未知，1为中国移动，2为中国联通，3为中国电信
     */
    public static int getMobileOperator(String phoneNumber)
    {
        // phoneNumber must not be null, because matches is called on it directly. Each pattern
        // needs a leading 1 and exactly 11 digits in all. 13800000000 (prefix 38 after the 1)
        // gives 1 and 13000000000 gives 2.
        int operator=OPERATOR_UNKNOWN;
        // 按号段依次匹配中国移动、中国联通、中国电信
        if (phoneNumber.matches("^[1]{1}(([7]{1}[0]{1}[356]{1}[0-9]{7})|((" +
                "[3]{1}[4-9]{1})|([5]{1}[012789]{1})|([8]{1}[23478]{1})|([4]{1}[78]{1})|([7]{1}[8]{1})|([9]{1}[8]{1}))[0-9]{8}$)"))
        {
            operator=OPERATOR_CHINA_MOBILE;
        }
        else if (phoneNumber.matches("^[1]{1}(([7]{1}[0]{1}[4789]{1}[0-9]{7})|((" +
                "[3]{1}[0-2]{1})|([5]{1}[56]{1})|([8]{1}[56]{1})|([4]{1}[56]{1})|([7]{1}[156]{1})|([6]{1}[6]{1}))[0-9]{8}$)"))
        {
            operator=OPERATOR_CHINA_UNICOM;
        }
        else if (phoneNumber.matches("^[1]{1}(([7]{1}[0]{1}[012]{1}[0-9]{7})|([7]{1}[4]{1}[01]{1}[0-9]{7})|((" +
                "[3]{1}[3]{1})|([5]{1}[3]{1})|([8]{1}[019]{1})|([7]{1}[37]{1})|([9]{1}[9]{1})|([4]{1}[9]{1}))[0-9]{8}$)"))
        {
            operator=OPERATOR_CHINA_TELECOM;
        }
        return operator;
    }

    /**
     * 精确匹配正则表达式
     *
     * @param s     源字符串
     * @param regex 正则表达式
     * @return true 匹配
     */
    public static boolean matchesRegex(String s, String regex)
    {
        // Unlike getMobileOperator, a null string simply returns false.
        return null != s && s.matches(regex);
    }

    /**
     * 是否是手机号
     * @param phoneNumber 手机号
     * @return 是否是手机号
     */
    public static boolean isMobileNumber(String phoneNumber)
    {
        // Only the length and the digits are checked, so any 11-digit string passes, not just
        // those getMobileOperator recognises.
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && matchesRegex(phoneNumber, "\\d{11}");
    }

    /**
     * 判断 字符串是否为 null、空字符串(包含空白字符，如空格、\t等)
     *
     * @param str
     * @return true 如果字符串为null或者为空字符串
     */
    public static boolean isBlankTrimmed(final String str)
    {
        // Trims first, so a string of only spaces or tabs counts as blank. isEmpty alone treats
        // such a string as non-empty.
        return isEmpty(null == str ? null : str.trim());
    }

    /**
     * 判断 字符串是否为 null、空字符串
     *
     * @param str
     * @return true 如果字符串为空
     */
    public static boolean isEmpty(final String str)
    {
        return (null == str) || "".equals(str);
    }

    /**
     * 判断 字符串非空(包含空白字符，如空格、\t等)
     *
     * @param str
     * @return 正好与 isBlankTrimmed(final String str)相反
     */
    public static boolean isNotBlank(final String str)
    {
        return !isBlankTrimmed(str);
    }

    public static boolean isNotEmpty(final String str)
    {
        return !isEmpty(str);
    }
}
