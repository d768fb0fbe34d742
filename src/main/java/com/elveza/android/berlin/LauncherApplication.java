/*
 * Base Application that runs app-wide startup but skips almost all of it when the current process
 * name ends with ":multidex". attachBaseContext installs MultiDex and sets up logging; onCreate
 * then sets up app context, product config, modules, the event dispatcher and its report URLs. It
 * then finds its own entry among the running processes: the main process registers connectivity
 * and user-present receivers into SessionManager's static fields and starts measurement.
 * Notification, image loader, HTTP client and skin setup run in every non-multidex process.
 * Subclasses supply isDebug, which feeds the debug switches for logging, VersionUtil, the
 * dispatcher and the HTTP client.
 */
package com.elveza.android.berlin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.elveza.android.app.AppInfo;
import com.elveza.android.base.MeasurementManager;
import com.elveza.android.base.NotificationHelper;
import com.elveza.android.broadcast.ConnectivityReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.haitunutil.DeviceIdHelper;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.berlin.util.PermissionStore;
import com.elveza.config.AnalysisConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import skin.lib.SkinManager;

import java.util.List;

public abstract class LauncherApplication extends Application {
    private static final String TAG = LauncherApplication.class.getSimpleName();

    /**
     * Matched with endsWith, so a process named "package:multidex" counts as the dex-optimization
     * process and "package" does not.
     */
    private static final String PROCESS_DEX_OPTIMIZATION = ":multidex";//进入dex优化的进程

    @Override
    protected void attachBaseContext(Context base) {
        // In this process only the base context is attached; MultiDex is not installed and logging
        // is not configured.
        if (checkCurrentProcess(base, PROCESS_DEX_OPTIMIZATION)) {
            //如果是在dex优化的进程里,执行完就行了,不用初始化app.
            super.attachBaseContext(base);
        } else {
            try {
                super.attachBaseContext(base);
                // MultiDex.install follows super.attachBaseContext, which it needs, and comes
                // before any further app setup so classes from secondary dex files can load.
                MultiDex.install(this);
                //初始化日志配置
                LogFactory.init(base);
                DebugLog.setEnabled(isDebug());

            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 是否为debug包，由各应用自己实现。
     * @return 是否debug包
     */
    public abstract boolean isDebug();

    @Override
    public void onCreate() {
        // Even on the early return super.onCreate is still called, as Android requires of every
        // Application.onCreate.
        if (checkCurrentProcess(this, PROCESS_DEX_OPTIMIZATION)) {
            super.onCreate();
            return;
        }

        AppContext.init(this);
        ProductTypeConfig.init(this);
        VersionUtil.setDebugMode(isDebug());

        ModuleManager.init(this);

        com.elveza.android.logevent.LogEventDispatcher
                .initialize(isDebug(), this, new PermissionStore(),
                        AppInfo.getAppId() ,
                        VersionUtil.getVersionName(),
                        VersionUtil.getVersionCode());
        // The appKey is set as a static field after initialize, from an identity built for this
        // device.
        LogEventDispatcher.appKey = DeviceIdHelper.buildDeviceIdentity(this);

        // Each URL is read from AnalysisConfig once, here at startup, and copied into
        // LogEventConfig's static fields.
        LogEventConfig.firstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
        LogEventConfig.loginSessionUrl = AnalysisConfig.analysisSessionUrl.get();
        LogEventConfig.crashUrl = AnalysisConfig.analysisCrashUrl.get();
        LogEventConfig.logsCollectorUrl = AnalysisConfig.analysisDetailUrl.get();
        LogEventConfig.logCollectorUrl = AnalysisConfig.analysisSimpleUrl.get();
        LogEventConfig.debug = false;

        super.onCreate();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> aList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : aList) {
            // The main process is the entry whose name equals the package name and whose pid is
            // this process's pid.
            if (getPackageName().equals(appProcess.processName) && appProcess.pid == Process.myPid()) {// 主进程

                // The receivers are stored in SessionManager's public static fields, so other code
                // can reach the registered instances.
                SessionManager.connectivityReceiver = new ConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(SessionManager.connectivityReceiver, intentFilter);

                SessionManager.unlockedScreenReceiver = new UnLockedScreenReceiver();
                IntentFilter userPresentFilter=new IntentFilter();
                userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(SessionManager.unlockedScreenReceiver, userPresentFilter);

                try {
                    MeasurementManager.getInstance().init(this);

                } catch (Exception e) {

                }
                // Stops scanning once this process has been handled as the main process.
                break;

            } else {
                // 直播进程或消息进程
                if ((!TextUtils.isEmpty(appProcess.processName) && appProcess.processName.contains(":live") && appProcess.pid == Process.myPid())
                        || (!TextUtils.isEmpty(appProcess.processName) && appProcess.processName.contains(":eastmoneymessage") && appProcess.pid == Process.myPid())) {
                    break;
                }
            }
        }

        // From here on, setup runs in every process that is not the multidex one.
        NotificationHelper.getInstance(this);
        ImageLoader.init(this, R.drawable.transparent, R.drawable.transparent);
        HttpClientManager.init(this, isDebug());

        SkinManager.init(this);
    }

    /**
     * 检测当前进程名是否以指定后缀结尾
     *
     * @return 当前进程名以postfix结尾时为true，否则为false
     */
    private static boolean checkCurrentProcess(Context context, String postfix) {
        // Example: pid found as "pkg:multidex" gives true; "pkg", a null process list, no matching
        // pid, or an exception all leave or make the result false.
        String currentProcName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
            if (apps != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : apps) {
                    if (procInfo.pid == pid) {
                        currentProcName = procInfo.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 读取进程信息失败时视为不在该进程中
        }
        return currentProcName != null && currentProcName.endsWith(postfix);
    }

}
