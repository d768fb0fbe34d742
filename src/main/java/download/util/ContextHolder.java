/*
 * Keeps one static Context set by init; getContext returns null until init runs, and a later init
 * replaces the earlier value.
 */
package download.util;

import android.content.Context;

public final class ContextHolder {

    private static Context sContext;

    private ContextHolder() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
