// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): it records the registered modules and components; nothing renders.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<?>> sModules = new HashMap<>();
    private static final Map<String, Class<?>> sComponents = new HashMap<>();
    private static InitConfig sConfig;

    public static void initialize(Application application, InitConfig config) {
        sConfig = config;
    }

    public static InitConfig getConfig() {
        return sConfig;
    }

    public static boolean registerModule(String moduleName, Class<?> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type or class is null");
        }
        sComponents.put(type, clazz);
        return true;
    }
}
