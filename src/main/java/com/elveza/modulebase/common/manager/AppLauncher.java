package com.elveza.modulebase.common.manager;

import android.content.Context;

import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.PageNavigator2;

import java.io.File;
import java.util.Map;

/**
 * Opens pages by URL and clears the app's data before a restart.
 */
public class AppLauncher {

    /**
     * Opens a web page, or the in-app page an "emlive" URL names.
     */
    public static void openUrl(Context context, String url, Map<String, Object> params) {
        PageNavigator2.openPage(context, null, url, params);
    }

    /**
     * Level 0 signs the user out and clears the login data; a higher level (the crash count after
     * repeated crashes) also empties the app's cache folder.
     */
    public static void clearData(Context context, int level) {
        BaseActivity.clearLoginData();
        if (level > 0) {
            deleteChildren(context.getCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
