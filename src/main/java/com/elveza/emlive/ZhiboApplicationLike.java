/*
 * Tinker application delegate that loads the native library emnative when the class initializes.
 * When the base context is attached on devices below API 21, it blocks outside the ":dex" process
 * until a dex SHA-1 recorded in preferences matches the current one, showing a separate activity
 * meanwhile. Only after that does it install MultiDex and Tinker. onCreate then installs the
 * monitoring tools and app initialization in every process except ":dex", and runs the module
 * initializers only in the main process. needWait caches the SHA-1 and the version code in fields,
 * so polling repeats only the preference read.
 */
package com.elveza.emlive;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.elveza.android.util.VersionUtil;
import com.elveza.modulebase.base.AppInitializer;
import com.elveza.modulebase.init.module.EarlyModuleInitializer;
import com.elveza.modulebase.init.module.LateModuleInitializer;
import com.elveza.modulebase.init.module.ModuleSwitch;
import com.elveza.monitor.AppMonitorContext;
import com.calrarex.tinker.TinkerManager;
import com.calrarex.tinker.log.AndroidTinkerLog;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.entry.DefaultApplicationLike;

public class ZhiboApplicationLike extends DefaultApplicationLike {
    private static final String TAG = ZhiboApplicationLike.class.getSimpleName();
    /**
     * Both fields are filled lazily by needWait on first use and reused on each later poll, so
     * VersionUtil is queried once per value.
     */
    private String mVersionCode;
    private String mDexFileSha1;

    static {
        // Runs at class initialization, before the constructor or any lifecycle callback.
        System.loadLibrary("emnative");
    }

    public ZhiboApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // The wait is skipped in a process whose name contains ":dex", and on API 21 and later it
        // is skipped in every process.
        if (!isDexProcess(base)) {
            //wait for whole dex opt over
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && needWait(base)) {
                waitForDexopt(base);
            }
        }
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(base);

        // The delegate, the retry flag and the log implementation are set before
        // TinkerManager.install, which runs after MultiDex is installed.
        TinkerManager.setApplicationLike(this);
        TinkerManager.setUpgradeRetryEnabled(true);

        TinkerInstaller.setLogIml(new AndroidTinkerLog());

        //installTinker
        TinkerManager.install(this);

        Tinker tinker = Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        // The ":dex" process skips all monitoring and module initialization.
        if(!isDexProcess(app)) {
            init(false, app);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * With isDebug, StrictMode logs every thread and VM violation it detects. LeakCanary,
     * BlockCanary and AppInitializer run in every calling process, while the three module
     * initializers run only in the main process, in the order early, switch, late.
     */
    private void init(boolean isDebug, Application app) {
        if (isDebug) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        LeakCanary.install(app);
        com.github.moduth.blockcanary.BlockCanary.install(app, new AppMonitorContext()).start();
        AppInitializer.init(isDebug, app);
        if (VersionUtil.isMainProcess(app)) {
            EarlyModuleInitializer.init(app, isDebug);
            ModuleSwitch.init(app, isDebug);
            LateModuleInitializer.init(app, isDebug);
        }
    }

    private boolean isDexProcess(Context base) {
        String currentProcessName = VersionUtil.getProcessName(base);
        // A null process name counts as not being the ":dex" process.
        return currentProcessName != null && currentProcessName.contains(":dex");
    }

    /**
     * Starts the waiting activity, then polls needWait every 500 ms with no upper bound, so the
     * calling thread stays blocked until the stored SHA-1 matches.
     */
    private void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.elveza.calrarex", "com.elveza.modulehome.view.activity.DexActivity");
        intent.setComponent(componentName);
        // Needed because base is not an Activity context, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        while (needWait(base)) {
            try {
                long cost = System.currentTimeMillis() - startWait;
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true while the SHA-1 stored under key_dex2_sha1 differs from the current dex SHA-1.
     * A missing key reads as an empty string.
     */
    private boolean needWait(Context context) {
        if(TextUtils.isEmpty(mDexFileSha1)) {
            mDexFileSha1 = VersionUtil.getDexFileSha1(context);
        }
        if(TextUtils.isEmpty(mVersionCode)) {
            mVersionCode = String.valueOf(VersionUtil.getVersionCode(context));
        }
        // The preference file is named after the version code, so each app version reads its own
        // file. MODE_MULTI_PROCESS makes a value written by another process visible here on a
        // later poll.
        SharedPreferences preferences = context.getSharedPreferences(mVersionCode, Context.MODE_MULTI_PROCESS);
        String currentDexVersion = preferences.getString("key_dex2_sha1","");
        return !TextUtils.equals(mDexFileSha1, currentDexVersion);
    }

}
