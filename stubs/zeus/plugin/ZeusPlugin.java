// Stand-in for the Zeus plugin framework (a plugin loader that can't be had here): no plugins load, so the resources
// are those of the context that the first activity attached.
package zeus.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class ZeusPlugin {

    private static Context sContext;

    public static void attach(Context baseContext, Activity activity) {
        if (sContext == null && baseContext != null) {
            Context app = baseContext.getApplicationContext();
            sContext = app != null ? app : baseContext;
        }
    }

    public static Resources getResources() {
        return sContext.getResources();
    }
}
