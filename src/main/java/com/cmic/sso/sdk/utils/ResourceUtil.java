package com.cmic.sso.sdk.utils;

import android.content.Context;

/**
 * Finds the app's resources by name (the SDK ships no R of its own); 0 when there is none.
 */
public class ResourceUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
