/*
 * Resolves a prompt call to a method on the bridge interface by name and argument count, converts
 * the string parameters to that method's types, and invokes it on the target. Any matched call
 * returns true, whether it succeeded or the prompt was cancelled; false comes only when nothing on
 * the bridge matches.
 */
package com.elveza.android.h5.util;

import android.util.Log;
import android.webkit.JsPromptResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * JS桥分发：网页以 prompt(方法名, 参数) 调用，按方法名和参数个数在桥接口上找到方法，
 * 转换参数类型后在Presenter上执行，返回值作为prompt的结果
 */
public final class JsBridgeDispatcher {

    private static final String TAG = "JsBridgeDispatcher";

    private JsBridgeDispatcher() {
    }

    /**
     * @return false when the bridge has no such method, so the WebView handles the prompt itself
     */
    public static boolean dispatch(Class bridgeClass, Object target, String methodName, String[] params,
                                   JsPromptResult result) {
        // params must be non-null, since its length is read below; the instance check makes the
        // later invoke valid for target.
        if (bridgeClass == null || methodName == null || !bridgeClass.isInstance(target)) {
            return false;
        }
        // Overloads with typed parameters are tried before the String one, e.g. "1" goes to
        // emH5ShareNeed(int) and a JSON text to emH5ShareNeed(String).
        List<Method> candidates = new ArrayList<>();
        // getMethods includes inherited public methods; when several typed overloads match, the
        // one found last is tried first.
        for (Method method : bridgeClass.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == params.length) {
                if (takesOnlyStrings(method)) {
                    candidates.add(method);
                } else {
                    candidates.add(0, method);
                }
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        // Keeps the last conversion error for the log in case no candidate fits.
        Exception failure = null;
        for (Method method : candidates) {
            Object[] args;
            try {
                args = convertAll(params, method.getParameterTypes());
            } catch (NumberFormatException e) {
                failure = e;
                // A value that does not parse, such as "abc" for an int, moves on to the next
                // candidate instead of failing the call.
                continue;
            }
            try {
                Object value = method.invoke(target, args);
                if (value != null) {
                    result.confirm(String.valueOf(value));
                } else {
                    result.confirm();
                }
            } catch (Exception e) {
                Log.e(TAG, "js call " + methodName + " failed", e);
                // An exception from the invoked method still counts as handled, so true is
                // returned after the cancel.
                result.cancel();
            }
            return true;
        }
        Log.e(TAG, "js call " + methodName + " has bad arguments", failure);
        // Every candidate failed conversion, so the prompt is cancelled but still reported as
        // handled.
        result.cancel();
        return true;
    }

    private static boolean takesOnlyStrings(Method method) {
        for (Class<?> type : method.getParameterTypes()) {
            if (type != String.class) {
                return false;
            }
        }
        return true;
    }

    private static Object[] convertAll(String[] params, Class<?>[] types) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = convert(params[i], types[i]);
        }
        return args;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            // Numbers are trimmed first, so " 7 " gives 7.
            return Integer.parseInt(value.trim());
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(value.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            // True for "true" in any letter case or for "1"; anything else, such as "yes" or "0",
            // gives false.
            return Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(value.trim());
        }
        return value;
    }
}
