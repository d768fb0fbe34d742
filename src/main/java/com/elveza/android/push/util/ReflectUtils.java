/*
 * Calls a public static method by class name and method name through reflection.
 */
package com.elveza.android.push.util;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {

    private static boolean isPublicStatic(Member member) {
        int mod = member.getModifiers();
        return Modifier.isPublic(mod) && Modifier.isStatic(mod);
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            // getMethod finds only public methods, inherited ones included, and matches
            // parameterTypes exactly.
            Method method = clazz.getMethod(methodName, parameterTypes);
            if (isPublicStatic(method)) {
                result = method.invoke(null, args);
            }
        } catch (Exception e) {
            // Any failure is printed and gives null, as does a method that is not static or one
            // that returns null or void.
            e.printStackTrace();
        }
        return result;
    }

}
