/*
 * Runs the application's start-up setup in one fixed sequence. Routing, logging and crash handling
 * come first, then the shared HTTP client with the downloader and image pipeline built on it, then
 * caches, databases, account and user state. SDKs, push, crash reporting, lifecycle tracking,
 * messaging and the event bus come last. The debug flag turns on router and image logging, selects
 * the environment and the network inspector hook, and leaves out the Bugly crash reporter. Several
 * later steps read state set by earlier ones, so moving a step can change what it sees.
 */
package com.elveza.modulebase.base;

import cn.finalteam.galleryfinal.GalleryFinal;
import com.vellebex.android.socialsdk.SocialSdk;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.FrescoImageLoader;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.push.LivePushHelper;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.entrance.TradeSdk;
import com.elveza.calrarex.LiveSubscriberIndex;
import com.elveza.calrarex.push.LivePushManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.MarsInitializer;
import com.elveza.modulebase.CacheInitializer;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulebase.CrashHandler;
import com.elveza.modulebase.BitmapCacheParamsSupplier;
import com.elveza.modulebase.R;
import com.elveza.modulebase.router.config.ServiceRouteConfig;
import com.elveza.modulebase.router.ProviderHolder;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.common.ActivityLifecycleTracker;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.calrarex.tinker.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class AppInitializer {

  public static void init(boolean debug, Application app) {
    // ARouter's log and debug switches are turned on before ARouter.init so that they apply to it.
    if (debug) {
      ARouter.openLog();
      ARouter.openDebug();
    }
    ARouter.init(app);

    //初始化provider
    ServiceRouteConfig config = new ServiceRouteConfig.Builder().addRoute("/home/service",
        "/home/service")
        .addRoute("/social/service", "/social/service")
        .addRoute("/livemodule/service", "/livemodule/service")
        .addRoute("/memodule/service", "/memodule/service")
        .addRoute("/messagemodule/service", "/messagemodule/service")
        .addRoute("/h5module/service", "/h5module/service")
        .addRoute("/vodmodule/service", "/vodmodule/service")
        .build();
    // Each service path is mapped to itself. The built table is handed to ProviderHolder after
    // ARouter.init has run.
    ProviderHolder.getInstance().setProvider(config);

    AppContext.init(app);

    LogUtil.init(app.getString(R.string.app_name), app, debug);

    CrashCountManager.getInstance().init();
    CrashHandler.getInstance().init(app);

    ProductTypeConfig.init(app);

    ToastUtil.init(app);
    AppContext.init(app);
    // The environment is chosen from the debug flag here, ahead of TradeSdk.init, which reads
    // EnvironmentSwitch.testMode.
    EnvironmentSwitch.switchEnvironment(debug);

    // The HTTP client is created before the downloader and the Fresco pipeline below, because both
    // take HttpClientManager.getClient().
    HttpClientManager.init(app, debug);
    download.Downloader.init(app, debug, HttpClientManager.getClient());
    initChuck(debug, app);
    // Low storage only shows a toast, and start-up carries on.
    if (!StorageUtils.hasEnoughStorage()) {
      ToastUtil.show(R.string.tip_sdcard_space_short);
    }

    // A RequestLoggingListener is attached to every Fresco request. Memory cache sizes come from
    // BitmapCacheParamsSupplier, which is given the ActivityManager.
    Set<RequestListener> requestListeners = new HashSet<>();
    requestListeners.add(new RequestLoggingListener());
    // 初始化Fresco图片加载框架
    Fresco.initialize(app,
        OkHttpImagePipelineConfigFactory.newBuilder(app, HttpClientManager.getClient()).setDownsampleEnabled(true)
            .setRequestListeners(requestListeners)
            .setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier((ActivityManager) AppContext.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE))).build());

    if (debug) {
      FLog.setMinimumLoggingLevel(3);
    }

    //缓存初始化
    CacheInitializer.initCache(app);

    // Databases and account state are set up here, before the push and crash-report steps below,
    // which read AccountManager.getAccount2().
    LiveDatabase.initialize(AppContext.getAppContext());
    AccountManager.init2();
    UserManager.init(AppContext.getAppContext());
    DMDatabase.init(AppContext.getAppContext());

    GiftDataCache.init();

    UmengAnalytics.initAnalytics(app, debug);

    VersionUtil.init(app);

    FrescoImageLoader imageLoaderAdapter = new FrescoImageLoader(app);

    cn.finalteam.galleryfinal.GalleryFinal.init(new cn.finalteam.galleryfinal.CoreConfig.Builder(app, imageLoaderAdapter).setNoAnimcation(true).build());

    com.vellebex.android.socialsdk.SocialAppConfig.loadDefaults();
    SocialSdk.initConfig(app);

    TradeSdk.init(app, EnvironmentSwitch.testMode);

    VersionUtil.setEnabled(false);

    // Push is bound to whatever account AccountManager holds at start-up, and then LivePushHelper
    // adds its account hook.
    LivePushManager.onUserLogin(app, LivePushHelper.pushUserInfo(AccountManager.getAccount2()));
    LivePushHelper.addLiveAccountHook();

    // Bugly crash reporting is set up only when debug is false. The channel is set only when
    // DeviceUtil reports one. Patch info is always attached as user data, while uid and display
    // name are attached only when an account exists.
    if (!debug) {
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
      if (!TextUtils.isEmpty(DeviceUtil.getChannel())) {
        strategy.setAppChannel(DeviceUtil.getChannel());
      }
      CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false, strategy);
      if (AccountManager.getAccount2() != null) {
        CrashReport.putUserData(app, "uid", AccountManager.getAccount2().getUid());
        CrashReport.putUserData(app, "name", AccountManager.getAccount2().getDisplayName());
      }
      CrashReport.putUserData(app, "tinker", String.valueOf(TinkerManager.getPatchInfo()));
    }

    ActivityLifecycleTracker.register(app);

    MarsInitializer.init(app, debug);

    // installDefaultEventBus makes this builder, with the generated LiveSubscriberIndex, the bus
    // returned by EventBus.getDefault(). EventBus throws if a default bus already exists at this
    // point.
    EventBus
      .builder()
      .addIndex(new LiveSubscriberIndex())
      .installDefaultEventBus();
  }


  private static void initChuck(boolean debug, Application app) {
    if (debug) {
      try {
        Class<?> cp = app.getClass()
            .getClassLoader().loadClass("com.readystatesoftware.chuck.internal.data.ChuckContentProvider");
        Field field = cp.getField("TRANSACTION_URI");
        if (null == field.get(null)) {
          Uri uri = Uri.parse("content://" + app.getPackageName() + ".chuck.provider/transaction");
          field.set(null, uri);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
