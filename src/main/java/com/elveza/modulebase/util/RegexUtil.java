/*
 * Reports whether a regular expression matches anywhere in a string, returning false for a null or
 * empty value.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Description:正则表达式工具
 */
public class RegexUtil {

    /**
     * 正则表达式匹配
     *
     * @param value 待匹配的字符串
     * @param regex 正则表达式
     */
    public static boolean matchesRegex(String value, String regex) {
        Pattern regexPattern = Pattern.compile(regex);
        // find() accepts a match anywhere, so "ab1" matches "\\d". The pattern is compiled before
        // the empty check, so an invalid regex throws even for an empty value.
        return !TextUtils.isEmpty(value) && regexPattern.matcher(value).find();
    }
}
