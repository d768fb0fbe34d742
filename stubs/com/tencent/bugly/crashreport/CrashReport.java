// Stand-in for the Bugly crash-report service (a service that reports to its own host, not had here): caught exceptions and user data go to the Android log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        private String mAppChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public String getAppChannel() {
            return mAppChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "crash reports stay on this device");
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
