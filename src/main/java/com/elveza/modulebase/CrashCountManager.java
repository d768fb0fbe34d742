/*
 * Keeps two crash counters mirrored into preferences so they survive restarts: an overall count,
 * and one that grows only while safe mode is on. init() loads both and must run first.
 * recordCrash() bumps and stores them, and restartApp() then closes activities and passes the
 * overall count on to navigation.
 */
package com.elveza.modulebase;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.navigation.AppNavigator;

public class CrashCountManager {
    private static CrashCountManager instance;
    private static final String tag = CrashCountManager.class.getSimpleName();
    private boolean safeModeEnabled;
    private int safeModeCrashCount;
    public static int version = 2;
    private int crashCount;

    private CrashCountManager() {
    }

    public static CrashCountManager getInstance() {
        if (instance == null) {
            instance = new CrashCountManager();
        }
        return instance;
    }

    public void init() {
        // Safe-mode counting is switched on at every init; calling setSafeModeEnabled(false)
        // afterwards stops recordCrash from bumping the safe-mode counter.
        safeModeEnabled = true;
        safeModeCrashCount = PrefUtil.getInt("key_safe_mode_crash_count", 0);
        crashCount = PrefUtil.getInt("key_crash_count", 0);
        LogUtil.d(tag, "init safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    public void recordCrash() {
        crashCount++;
        if (safeModeEnabled) {
            safeModeCrashCount++;
            PrefUtil.putInt("key_safe_mode_crash_count", safeModeCrashCount);
        }
        PrefUtil.putInt("key_crash_count", crashCount);
        LogUtil.d(tag, "updateCount safeModeCrashCount:" + safeModeCrashCount + " crashCount:" + crashCount);
    }

    /**
     * Every activity is finished in both branches; unless restart is disabled, navigation is then
     * asked to log out and exit, with the crash count as the level.
     */
    public void restartApp() {
        LogUtil.d(tag, "restartApp crashCount:" + crashCount);
        if (VersionUtil.isRestartDisabled()) {
            ActivityStack.finishAll();
        } else {
            ActivityStack.finishAll();
            AppNavigator.logoutAndExitWithLevel(AppContext.getAppContext(), crashCount);
        }
    }

    public boolean isSafeModeEnabled() {
        return safeModeEnabled;
    }

    public void setSafeModeEnabled(boolean enabled) {
        safeModeEnabled = enabled;
    }


    /**
     * Clears both the field and the stored key, so a later init() also reads 0.
     */
    public void resetSafeModeCrashCount() {
        safeModeCrashCount = 0;
        PrefUtil.remove("key_safe_mode_crash_count");
    }

    public void resetCrashCount() {
        crashCount = 0;
        PrefUtil.remove("key_crash_count");
    }

    public int getSafeModeCrashCount() {
        return safeModeCrashCount;
    }

    /**
     * Zero or negative counts go through resetCrashCount, which also deletes the stored key; a
     * positive count changes only memory until the next recordCrash stores it.
     */
    public void setCrashCount(int count) {
        if (count > 0) {
            crashCount = count;
        } else {
            resetCrashCount();
        }
    }
}
