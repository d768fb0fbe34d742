/*
 * Reads ActivityManager.MemoryInfo afresh on each call: getAvailableMemory returns availMem in
 * bytes, and isLowMemory returns the system's low-memory flag. CameraUtils.launchCamera combines
 * both to choose which camera to open.
 */
package com.elveza.linkface.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    //get the available memory in system
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    //determine current system is in lowmemory status
    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.lowMemory;
    }



}
