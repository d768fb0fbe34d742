/*
 * Keeps one module name in a private static field that has only a setter.
 */
package com.elveza.android.route;

public class ModuleHolder {
    private static String module;

    public static void setModule(String argModule) {
        module = argModule;
    }
}
