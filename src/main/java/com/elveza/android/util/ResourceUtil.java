/*
 * Looks up string resources through the application context held by AppContext. The two-argument
 * form turns any exception thrown during the lookup into defValue.
 */
package com.elveza.android.util;

public class ResourceUtil {

    public static String getString(int resId) {
        return AppContext.getAppContext().getString(resId);
    }

    /** 还没有 Context 或找不到资源时用 defValue */
    public static String getString(int resId, String defValue) {
        try {
            return AppContext.getAppContext().getString(resId);
        } catch (Exception e) {
            return defValue;
        }
    }
}
