// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the engine's log.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void e(String msg) {
        Log.e("weex", msg);
    }
}
