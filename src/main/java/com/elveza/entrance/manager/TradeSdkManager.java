/*
 * Sets up app-wide SDK services and routes the entry points into account opening, the trade-lite
 * home screen and the account-opening login. init prepares the context singletons, modules,
 * analytics endpoints and two broadcast receivers, then picks the TEST or TRADE config. openKaihu
 * turns the launch intent stored in KaihuSession into a kaihu scheme URL and dispatches it through
 * CustomURL. openHome waits for an asynchronous app-config request before it starts the home
 * activity.
 */
package com.elveza.entrance.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.berlin.LauncherModule;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.berlin.h5.H5Module;
import com.elveza.android.berlin.util.PermissionStore;
import com.elveza.android.broadcast.ConnectivityReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.kaihu.KaihuModule;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.base.NotificationHelper;
import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.tradelite.TradeLiteMainActivity;
import com.elveza.android.tradelite.service.TradeLiteCallback;
import com.elveza.android.tradelite.service.TradeLiteService;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.haitunutil.DeviceIdHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.DebugLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.config.AnalysisConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.entrance.impl.ITradeLite;
import com.elveza.entrance.impl.ITradeSdkManager;
import com.elveza.home.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class TradeSdkManager implements ITradeLite, ITradeSdkManager {

    @Override
    public void init(Context context) {
        // The one-argument form always uses the non-test environment.
        init(context, false);
    }

    @Override
    public void init(Context context, boolean isTest) {
        // These run first because later code, such as the failure dialog in openKaihu(String),
        // reads AppContext.getAppContext().
        AppContext.init(context);
        ProductTypeConfig.init(context);

        VersionUtil.setEnabled(true);

        final Application application = (Application) context.getApplicationContext();
        // Module registration has its own try block, so an exception there does not stop the rest
        // of init.
        try {
            List<Module> modules = new ArrayList<>();
            modules.add(new LauncherModule());
            modules.add(new H5Module());
            modules.add(new KaihuModule());
            ModuleManager.initModules(application, modules);
        } catch (Exception e) {
        }

        //logevent
        LogEventDispatcher.initialize(LogEventDispatcher.isEnabled(), context.getApplicationContext(),
                new PermissionStore(), "unknow", VersionUtil.getVersionName(), VersionUtil.getVersionCode());
        // The analytics app key comes from a per-device identity.
        LogEventDispatcher.appKey = DeviceIdHelper.buildDeviceIdentity(context.getApplicationContext());
        // Each endpoint is read once here, so a value that changes in AnalysisConfig later is not
        // picked up.
        LogEventConfig.firstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
        LogEventConfig.loginSessionUrl = AnalysisConfig.analysisSessionUrl.get();
        LogEventConfig.crashUrl = AnalysisConfig.analysisCrashUrl.get();
        LogEventConfig.logsCollectorUrl = AnalysisConfig.analysisDetailUrl.get();
        LogEventConfig.logCollectorUrl = AnalysisConfig.analysisSimpleUrl.get();
        LogEventConfig.debug = false;

        // The receivers are kept in static SessionManager fields. If init is called twice, a
        // second pair is registered and these references are overwritten.
        SessionManager.connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(SessionManager.connectivityReceiver, intentFilter);

        SessionManager.unlockedScreenReceiver = new UnLockedScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(SessionManager.unlockedScreenReceiver, screenFilter);

        // Called only to create the singleton with this context; the result is discarded.
        NotificationHelper.getInstance(context);
        ImageLoader.init(context, R.drawable.transparent, R.drawable.transparent);
        HttpClientManager.init(context, false);
        SkinManager.init(context);
        LogFactory.init(context);
        // isTest affects only debug logging and the config mode below; LogEventConfig.debug stays
        // false either way.
        DebugLog.setEnabled(isTest);

        new ConfigManager.ConfigBuilder().setMode(isTest ? ConfigManager.ConfigMode.TEST : ConfigManager.ConfigMode.TRADE).build();
    }

    @Override
    public void openKaihu() {
        // Empty defaults make a missing intent behave like missing extras. getStringExtra returns
        // null for an absent key, and TextUtils.isEmpty treats null and "" alike.
        String param = "";
        String schemeUrl = "";
        final Intent intent = KaihuSession.getInstance().getLaunchIntent();
        if (intent != null) {
            param = intent.getStringExtra("param");
            schemeUrl = intent.getStringExtra("url");
        }

        // A non-empty "param" extra takes priority over "url". For example, param "a=1" with url
        // "x" goes to openKaihu("a=1").
        if (TextUtils.isEmpty(param)) {
            if (TextUtils.isEmpty(schemeUrl)) {
                schemeUrl = "dfcft://kaihu?url=https://promo.example/pub/lk_kh_act_picture_01_01_01_0";
            } else {
                schemeUrl = "dfcft://kaihu?url=" + schemeUrl;
            }

            try {
                // A URL that CustomURL cannot handle is silently ignored.
                if (CustomURL.canHandle(schemeUrl)) {
                    CustomURL.handle(schemeUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openKaihu(param);
        }
    }

    @Override
    public void openKaihu(String param) {
        // An empty or null param shows a dialog with the failure text instead of navigating.
        if (TextUtils.isEmpty(param)) {
            KaihuUtils.showLoadingDialog(AppContext.getAppContext(), "启动开户失败");
        } else {
            String schemeUrl = "";
            if (!param.trim().startsWith("?")) {
                schemeUrl = "dfcft://kaihu?";
            } else {
                schemeUrl = "dfcft://kaihu";
            }

            if (param.trim().startsWith("&")) {
                schemeUrl += param.substring(1);
            } else {
                schemeUrl += param;
            }

            try {
                if (CustomURL.canHandle(schemeUrl)) {
                    CustomURL.handle(schemeUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void findAccount(Context context) {
        // These extras make KaihuFrameActivity open at its login entry.
        Intent intent = new Intent(context, KaihuFrameActivity.class);
        intent.putExtra("ENTRY_KEY", 1);
        intent.putExtra("OPEN_LOGIN", true);
        // Android requires NEW_TASK when starting an activity from a non-Activity context, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openHome(final Context context) {
        // The home screen opens only after the config request succeeds, and the config is passed
        // as the serializable extra "config_data". The callback runs later, so the captured
        // context is used after this method has returned.
        TradeLiteService.getInstance().requestAppConfig(new TradeLiteCallback<TradeLiteAppConfig>() {
            @Override
            public void onSucess(TradeLiteAppConfig data) {
                Intent intent = new Intent(context, TradeLiteMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("config_data", data);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(String message) {
                // On failure no screen opens; only the message is shown.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getOpenId() {
        return "1234568888";
    }

    @Override
    public boolean matchUserInfo(String userId) {
        return false;
    }
}
