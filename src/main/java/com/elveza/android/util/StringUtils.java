package com.elveza.android.util;

public class StringUtils {

    /** 去掉首尾空白，没有协议头时补上 http:// */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (u.length() > 0 && !u.contains("://")) {
            u = "http://" + u;
        }
        return u;
    }
}
