// Stand-in for Tencent Mars (a native network stack that can't be had here): start and stop of the stand-in transport (see StnLogic).
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.stn.StnLogic;

public class Mars {

    private static Context sContext;

    public static void init(Context context, Handler handler) {
        sContext = context;
    }

    public static void onCreate(boolean isFirstStartup) {
    }

    public static void onDestroy() {
        StnLogic.reset();
    }
}
