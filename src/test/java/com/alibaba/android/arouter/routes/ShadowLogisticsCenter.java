package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.core.LogisticsCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Does under Robolectric what ARouter's register plugin does in an Android build: its
 * LogisticsCenter.loadRouterMap registers each ARouter$$Root$$, ARouter$$Providers$$ and
 * ARouter$$Interceptors$$ class of this package that the build holds. (ARouter's own fallback scans
 * the APK's dex files, which a JVM host has none of.) Named in src/test/resources/robolectric.properties.
 */
@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {

    private static final String PACKAGE = "com/alibaba/android/arouter/routes";

    @Implementation
    protected static void loadRouterMap() throws Exception {
        for (String name : routeClassNames()) {
            ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                    ClassParameter.from(String.class, name));
        }
    }

    static TreeSet<String> routeClassNames() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader loader = ShadowLogisticsCenter.class.getClassLoader();
        List<URL> urls = Collections.list(loader.getResources(PACKAGE));
        // ARouter's own routes stand in its jar, which has no folder entries that getResources finds.
        urls.add(loader.getResource(LogisticsCenter.class.getName().replace('.', '/') + ".class"));
        for (URL url : urls) {
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    add(names, file);
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(PACKAGE + "/") && entry.indexOf('/', PACKAGE.length() + 1) < 0) {
                        add(names, entry.substring(PACKAGE.length() + 1));
                    }
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String file) {
        if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$")
                || file.startsWith("ARouter$$Providers$$") || file.startsWith("ARouter$$Interceptors$$"))) {
            names.add(PACKAGE.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
