/*
 * Decides how the app starts. On create it reads a restart crash count and may switch to safe
 * mode; otherwise it holds all further startup until the runtime permissions pass, using a
 * rationale dialog, a system request or a settings dialog. Once they pass, initAfterPermission
 * starts the presenter and data loads, and parseIntentData either follows a deep link or moves on.
 * A start image already on disk may be shown with a skip ring, driven by a timer thread that feeds
 * a main-thread handler. The shared flags isAdPageShow and isHtmlShowed decide whether goNext or
 * onInitFinished may still navigate.
 */
package com.elveza.emlive.home.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.PermissionChecker;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.CrashGuard;
import com.elveza.emlive.R;
import com.elveza.emlive.common.stats.EventTracker;
import com.elveza.emlive.common.util.IntentParser;
import com.elveza.emlive.common.util.LinkPermission;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.common.widget.CircleProgress;
import com.elveza.emlive.home.manager.HomeDataManager;
import com.elveza.emlive.home.presenter.impl.StartPresenter;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.view.SplashView;
import com.elveza.emlive.live.LiveAnchorManager;
import com.elveza.emlive.live.widget.gift.GiftMultiSendManager;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.weex.init.WeexInitializer;
import com.elveza.live.ui.ToastUtil;
import com.elveza.log.LogFileManager;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class FirstActivity extends LoginBaseActivity implements SplashView {

  private static final String TAG = FirstActivity.class.getSimpleName();

  /**
   * Ring on the start image that also works as the skip button; its progress runs from 0 to 2000
   * in step with the timer ticks.
   */
  private CircleProgress skipProgress;    //跳过
  private SimpleDraweeView startImage;  //启动页广告
  private TextView loadingText;

  private HomePresenter presenter;
  private HomeDataManager homeDataManager;
  private GiftMultiSendManager giftMultiSendManager;

  /**
   * Set when the user taps the start image to open its page or taps skip; while true, the end of
   * the timer and onInitFinished's second branch do not navigate. onRestart clears it.
   */
  private boolean isHtmlShowed = false;// htmlpage 页面是否已经展示
  /**
   * Set by showStartImage before the image has finished loading, and by onInitFinished;
   * parseIntentData reads it to choose between startTimer and goNext.
   */
  private boolean isAdPageShow = false;  //广告页面是否展示
  private TimerTask timerTask;        //计时器
  /**
   * Tick count written by the timer thread and reset to 0 by onStartImageShown on the main thread;
   * each value is sent to MessageHandler as the message's what field.
   */
  private int progress = 0;
  private Handler progressHandler;        //进度条handler
  private String startImagePath;

  //权限对话框是否正在展示
  private boolean isPermissionDialogShowing;
  /**
   * Overwritten by checkFirstLaunch from the "release_tip" preference; onRequestPermissionsResult
   * stores that preference, so only launches before any permission result count as first.
   */
  private boolean isFirstLaunch = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    preCreate();
    super.onCreate(savedInstanceState);
    // The crash count must be handed to CrashGuard before shouldEnterSafeMode reads it.
    initRestartCrashCount();
    //  重启超过阈值
    if (shouldEnterSafeMode()) {
      Navigator.openSafeMode(this);
      finish();
    } else {
      LogUtil.i("Kade oncreate first");
      initWindow();
      setContentView(R.layout.activity_first);
      // Weex is initialized here only when the activity was not started from a link with a scheme.
      if (!hasIntentScheme()) {
        WeexInitializer.initialize();
      }
      LiveAnchorManager.init();
      // checkFirstLaunch must run before checkPermissions, which uses isFirstLaunch to choose
      // between the rationale dialog and a direct system request.
      checkFirstLaunch();
      checkPermissions();
    }
  }

  private void initRestartCrashCount() {
    int restartCount = 0;
    if (getIntent() != null) {
      // A missing extra counts as 0; with no intent the count is reset to 0 as well.
      restartCount = getIntent().getIntExtra("extar_restart_crash_count", 0);
      CrashGuard.getInstance().setRestartCount(restartCount);
    } else {
      CrashGuard.getInstance().setRestartCount(0);
    }
    LogUtil.d(TAG, "restart crash intent count:" + restartCount);
  }

  private boolean shouldEnterSafeMode() {
    LogUtil.d(TAG, "safemode crash count:" + CrashGuard.getInstance().getCrashCount()
      + " mIsAppStart:" + CrashGuard.getInstance().isAppStart());
    // Both conditions are needed: enough recorded crashes and CrashGuard reporting an app start.
    return CrashGuard.getInstance().getCrashCount() >= CrashGuard.SAFE_MODE_THRESHOLD
      && CrashGuard.getInstance().isAppStart();
  }

  /**
   * Runs only once the permission checks let startup continue. parseIntentData comes after the
   * presenter is created because goNext, which it may call, uses the presenter to load the home
   * page.
   */
  private void initAfterPermission() {
    presenter = new StartPresenter(this);
    presenter.init();
    homeDataManager = new HomeDataManager();
    homeDataManager.loadData();
    giftMultiSendManager = new GiftMultiSendManager();
    giftMultiSendManager.getOptions();
    parseIntentData();
    startLogFileManager();
  }

  /**
   * 是否第一次进入app
   */
  private void checkFirstLaunch() {
    // The null default means a never-written preference reads as empty, so the launch counts as
    // first.
    if (TextUtils.isEmpty(PreferenceUtil.get("release_tip", null))) {
      isFirstLaunch = true;
    } else {
      isFirstLaunch = false;
    }
  }

  @Override
  protected void setStatusBar() {
    StatusBarUtil.applyPadding(this);
  }

  @Override
  protected void initBackground() {
    setBackgroundRes(R.drawable.splash);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    LogUtil.i("Kade restart first");

    // Clearing the flag lets goNext or the timer navigate again after the user returns, for
    // example from the page opened by tapping the start image. Only the two location permissions
    // are checked here; without them handleDeniedPermissions decides what to show.
    isHtmlShowed = false;
    boolean hasPermission = LinkPermission.hasPermissions((Context) this, new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    if (hasPermission) {
      goNext();
    } else {
      handleDeniedPermissions();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    LogUtil.i("Kade activity result first");
    // 11 is the request code used by openAppSettings, so returning from system settings re-runs
    // the whole permission check.
    if (requestCode == 11) {
      checkPermissions();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Stops the timer so it cannot post goNext after the user has left.
    if (timerTask != null) {
      timerTask.cancel();
    }
  }

  @Override
  protected void onDestroy() {
    // The presenter is null when permissions never passed, since only initAfterPermission creates
    // it.
    if (presenter != null) {
      presenter.destroy();
    }
    super.onDestroy();
    if (timerTask != null) {
      timerTask.cancel();
    }
    // Drops pending progress messages and any goNext runnable the timer posted to this handler.
    if (progressHandler != null) {
      progressHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void initTitleBar() {
    setTitleBarVisible(false);
  }

  @Override
  public void findViews() {
    loadingText = (TextView) findViewById(R.id.loading_text);
    skipProgress = (CircleProgress) findViewById(R.id.jump_in_progress);
    startImage = (SimpleDraweeView) findViewById(R.id.image_start);
  }

  @Override
  public void initViews() {

    //适配
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // On KitKat and later the ring's top margin is the status bar height plus 12dp.
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) skipProgress.getLayoutParams();
      lp.topMargin = StatusBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(12.0F);
    }
    skipProgress.setType(0);
    skipProgress.setText(getString(R.string.jump_out_spread_page));
    // 2000 matches the last tick value sent by startTimer and the value sent when the image is
    // tapped, so both fill the ring.
    skipProgress.setMaxProgress(2000);
    loadStartImage();
    skipProgress.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Marking the page as shown stops the timer's end from calling goNext again; clearing
        // isAdPageShow makes a later onInitFinished take its first branch.
        isHtmlShowed = true;
        isAdPageShow = false;
        if (timerTask != null) {
          goNext();
          timerTask.cancel();
        } else {
          goNext();
        }
      }
    });
  }

  /**
   * Called back through SplashView. The first call while no start image is showing sets
   * isAdPageShow and navigates after 500ms, so a repeat call falls into the second branch. With a
   * start image it stops the timer and navigates only if the user has neither opened the image
   * page nor skipped.
   */
  @Override
  public void onInitFinished() {
    //init finished, open next page
    if (!isAdPageShow) {
      LogUtil.i("@Kade onInitFinished !mIsAdPageShow");
      isAdPageShow = true;
      // Both delayed runnables open home when logged in, otherwise login, then fade out and
      // finish.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

        @Override
        public void run() {
          if (AccountManager.isLoggedIn()) {
            Navigator.openHome(FirstActivity.this);
          } else {
            Navigator.openLogin(FirstActivity.this, false);
          }
          overridePendingTransition(0, R.anim.maginify_fade_out);
          finish();
        }
      }, 500);
    } else {
      LogUtil.i("@Kade onInitFinished mIsAdPageShow");
      if (timerTask != null) {
        timerTask.cancel();
      }
      if (!isHtmlShowed) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

          @Override
          public void run() {
            if (AccountManager.isLoggedIn()) {
              Navigator.openHome(FirstActivity.this);
            } else {
              Navigator.openLogin(FirstActivity.this, false);
            }
            overridePendingTransition(0, R.anim.maginify_fade_out);
            finish();
          }
        }, 500);
      }
    }
  }

  /**
   * 根据缓存的启动图地址和结束时间判断是否展示启动图
   */
  private void loadStartImage() {
    LogUtil.i(PreferenceUtil.get("cached_start_image_url", "") + " ");
    String url = PreferenceUtil.get("cached_start_image_url", "");
    long endTime = PreferenceUtil.get("cached_start_end_time", 0L);
    // The current time in seconds is compared with the stored end time: with an end time of 1000
    // and now at 999 the difference is -1, so the image shows, while the default end time of 0
    // never shows it. Only an image already in Fresco's disk cache is used; nothing is downloaded
    // here.
    if (!TextUtils.isEmpty(url) && (System.currentTimeMillis() / 1000L - endTime) < 0) {
      LogUtil.i("@Kade is Cached " + Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url)));
      File cachedFile = getCachedFile(Uri.parse(url));
      if (cachedFile != null) {
        startImagePath = cachedFile.getPath();
        showStartImage();
        LogUtil.i("@Kade mBitmapDrawable");
      } else {
        hideStartImage();
      }
    } else {
      hideStartImage();
    }
  }

  private void showStartImage() {
    // The cached file is loaded by path and decoded no larger than the screen.
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + startImagePath))
        .setResizeOptions(new ResizeOptions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
        .build();
    BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // The skip ring and tap handling appear only once the image has actually been set.
        onStartImageShown();
      }
    };
    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
        .setOldController(startImage.getController())
        .setImageRequest(imageRequest)
        .setControllerListener(controllerListener)
        .build();
    startImage.setController(controller);
    startImage.setVisibility(View.VISIBLE);
    // The flag is set as soon as loading starts, before onFinalImageSet fires, so parseIntentData
    // already sees an ad page.
    isAdPageShow = true;
  }

  private void onStartImageShown() {
    // Restarts the count so the ring begins empty even if ticks have already run.
    progress = 0;
    skipProgress.setVisibility(View.VISIBLE);
    startImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping does nothing unless a page URL was cached; then the page opens, the ring is
        // filled by sending 2000 to the handler and the timer stops.
        if (!TextUtils.isEmpty(PreferenceUtil.get("cached_start_page_url", ""))) {
          LogUtil.i("@Kade CACHED_START_PAGE_URL: " + PreferenceUtil.get("cached_start_page_url", ""));
          isHtmlShowed = true;
          Navigator.openPage(context, PreferenceUtil.get("cached_start_page_url", ""), PreferenceUtil.get("cached_start_title", ""));
          if (timerTask != null && progressHandler != null) {
            Message msg = new Message();
            msg.what = 2000;
            progressHandler.sendMessage(msg);
            timerTask.cancel();
          }
        }
      }
    });
  }

  private void hideStartImage() {
    startImage.setVisibility(View.GONE);
    skipProgress.setVisibility(View.GONE);
  }

  /**
   * Parse IntentData,Use inAppLink
   */
  protected void parseIntentData() {
    // A link whose segue names a destination class goes straight there and this screen finishes;
    // otherwise the same ad-or-next choice applies as for a launch without a scheme.
    if (hasIntentScheme()) {
      LogUtil.d(TAG, "getIntentData  scheme:" + getIntent().getScheme() + " uri:" + getIntent().getData());
      PageSegue pageSegue = IntentParser.parseSegue(getIntent());

      if (pageSegue != null && StringUtil.isNotEmpty(pageSegue.getDestClass())) {
        LogUtil.i("@Kade Validator.isNotEmpty(pageSegue.getDestClass  ");
        Navigator.openSegue(this, pageSegue);
        finish();
      } else {
        if (isAdPageShow) {
          LogUtil.i("@Kade mIsAdPageShow");
          startTimer();
        } else {
          LogUtil.i("@Kade mIs not AdPageShow");
          goNext();
        }
      }
    } else {
      if (isAdPageShow) {
        LogUtil.i("@Kade mIsAdPageShow 2");
        startTimer();
      } else {
        LogUtil.i("@Kade mIs not AdPageShow2");
        goNext();
      }
    }
  }

  private boolean hasIntentScheme() {
    return getIntent() != null && StringUtil.isNotEmpty(getIntent().getScheme());
  }

  /**
   * Reuses one handler across calls. The TimerTask runs on a daemon Timer thread, first after
   * 300ms and then about every 1ms; ticks 0 through 2000 each send their value to the handler, and
   * when progress reaches 2001 the task cancels itself and posts goNext to the handler's thread,
   * unless the image page was opened meanwhile. Nominally the ring fills in about 2.3 seconds.
   */
  private void startTimer() {
    if (progressHandler == null) {
      progressHandler = new MessageHandler(this);
    }
    LogUtil.i("@Kade timer start");
    timerTask = new TimerTask() {
      public void run() {
        try {
          if (progress > 2000) {
            cancel();
            progressHandler.post(new Runnable() {
              @Override
              public void run() {
                if (!isHtmlShowed) {
                  goNext();
                }
              }
            });
          } else {
            Message message = new Message();
            message.what = progress++;
            progressHandler.sendMessage(message);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    Timer timer = new Timer(true);
    timer.schedule(timerTask, 300, 1);
  }

  /**
   * With all required permissions present the app starts. On a later launch a permanently denied
   * set goes to handleDeniedPermissions and anything else to a system request with code 0. On a
   * first launch the rationale dialog explains what is missing before any request.
   */
  public void checkPermissions() {
    if (LinkPermission.hasPermissions((Context) this, requiredPermissions)) {//已经获取权限的情况
      initAfterPermission();
    } else if (!LinkPermission.hasPermissions(this, requiredPermissions) && !isFirstLaunch) {//非首次进入app
      if (PermissionChecker.isPermanentlyDenied(this, requiredPermissions)) {
        handleDeniedPermissions();
      } else {
        LogUtil.i("@Kade first request permission");
        ActivityCompat.requestPermissions(this, requiredPermissions, 0);
      }
    } else {//首次进入app，需要显示rational
      LogUtil.i("@Kade first show Rational");
      showPermissionRationale();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LogUtil.i("Kade ----------------------------result-------------------------");
    // Recording any result marks the first launch as done for checkFirstLaunch on later starts.
    PreferenceUtil.put("release_tip", "permission_first");
    PreferenceUtil.put("profile_tip", true);
    isFirstLaunch = false;
    //当请求结果的权限列表长度与需要请求的权限列表长度不一致的情况，判断是否有权限
    if (grantResults.length != requiredPermissions.length) {
      if (!LinkPermission.hasPermissions((Context) this, requiredPermissions)) {
        handleDeniedPermissions();
      } else {
        initAfterPermission();
      }
    } else {

      //正常的请求情况
      if (requestCode == 0) {
        //兼容6.0以下
        if (LinkPermission.getSdkInt(this) < 23 && !LinkPermission.hasPermissions((Context) this, requiredPermissions)) {
          handleDeniedPermissions();
        } else if (LinkPermission.hasPermissions((Context) this, requiredPermissions)) {
          initAfterPermission();
        } else {
          handleDeniedPermissions();
        }
      }
    }
  }

  /**
   * 展示引导页，或进入首页、登录页
   */
  void goNext() {
    // The intro shows once per app version: a missing "introduce_version_" preference for the
    // current version name adds IntroduceFragment over the background. commitAllowingStateLoss
    // lets the commit go through even after the activity's state has been saved.
    if (!PreferenceUtil.get("introduce_version_" + AppInfo.getVersionName(), false)) {
      IntroduceFragment introduceFragment = new IntroduceFragment();
      FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
      fm.add(R.id.background, introduceFragment);
      fm.commitAllowingStateLoss();
    } else {
      // A logged-in user skips the login screen: direct messaging connects, logs in by uid when no
      // user info is held, and the presenter loads the home page if it exists.
      if (AccountManager.isLoggedIn()) {
        //免登陆校验----------------------start
        DirectMessageManager.getInstance().connect();
        LogUtil.i("@Kade is login");
        if (UserManager.getUserInfo() == null) {
          DirectMessageManager.getMessageClient().login(AccountManager.getCurrentUser().getUid());
        }
        if (presenter != null) {
          presenter.loadHomePage();
        }
        //免登陆校验----------------------end
      } else if (!isHtmlShowed) {
        LogUtil.i("@Kade !mIsHtmlShowed");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

          @Override
          public void run() {
            LogUtil.i("@Kade startloginchoose1");
            Navigator.openLogin(FirstActivity.this, false);
            overridePendingTransition(0, R.anim.maginify_fade_out);
            finish();
          }
        }, 500);
      } else {
        LogUtil.i("@Kade mIsHtmlShowed");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

          @Override
          public void run() {
            LogUtil.i("@Kade startloginchoose2");
            Navigator.openLogin(context, false);
            overridePendingTransition(0, R.anim.maginify_fade_out);
            finish();
          }
        }, 500);
      }
    }
  }

  /**
   * Shows a row for each missing permission among phone state, both location permissions and
   * storage, and adds it to the request list; cancelling the dialog reports events and exits the
   * app.
   */
  private void showPermissionRationale() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    builder.cancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        EventTracker.getInstance().report();
        ActivityHelper.exitApp();
      }
    });
    View customView = this.getLayoutInflater().inflate(R.layout.partial_permission_first,
      (ViewGroup) findViewById(R.id.permission_dialog));
    TextView phoneView = (TextView) customView.findViewById(R.id.phone);
    TextView locationView = (TextView) customView.findViewById(R.id.location);
    TextView storageView = (TextView) customView.findViewById(R.id.storage);
    Button mButton = (Button) customView.findViewById(R.id.next_step_btn);

    List<String> permissionsList = new ArrayList<>();
    if (!LinkPermission.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
      phoneView.setVisibility(View.VISIBLE);
      //只有没有授权的情况才加入请求的permissionsList中
      permissionsList.add(Manifest.permission.READ_PHONE_STATE);
    } else {
      phoneView.setVisibility(View.GONE);
    }
    if (LinkPermission.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
      && LinkPermission.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
      locationView.setVisibility(View.GONE);
    } else {
      locationView.setVisibility(View.VISIBLE);
      permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
      permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    if (!LinkPermission.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
      storageView.setVisibility(View.VISIBLE);
      permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    } else {
      storageView.setVisibility(View.GONE);
    }

    // 仅缺少位置权限时不展示权限对话框
    if (permissionsList.size() == 2 && permissionsList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
      && !LinkPermission.hasPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
      if (!LinkPermission.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
        handleDeniedPermissions();
      } else {
        initAfterPermission();
      }
    } else {
      // The list becomes an array so the button requests only what was missing, with request code
      // 0, which onRequestPermissionsResult handles.
      final String[] requestedPermissions = permissionsList.toArray(new String[0]);
      final MaterialDialog dialog = builder.customView(customView, true).show();
      mButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          // If the system request throws, the error is logged to Bugly and a toast tells the user.
          try {
            ActivityCompat.requestPermissions(FirstActivity.this, requestedPermissions, 0);
          } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.e("FirstActivity", "" + e);
            ToastUtil.show(getString(R.string.permission_open_failure_tip));
          }
        }
      });
    }
  }

  void handleDeniedPermissions() {
    // hasPermissionsDenyByUser is true when phone state and storage are both granted; then the
    // rationale dialog runs again for whatever is left. Otherwise phone state is reported first,
    // then storage, each in a settings dialog that exits the app on cancel.
    boolean hasPermissionsDenyByUser = LinkPermission.hasPermissions(this, new String[]{
      Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    if (hasPermissionsDenyByUser) {
      showPermissionRationale();
    } else {
      //根据各权限状态进行设置对应提示
      if (!LinkPermission.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
        showPermissionSettingDialog(R.string.permission_phone_content, true);
      } else if (!LinkPermission.hasPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
        showPermissionSettingDialog(R.string.permission_storage_content, true);
      } else if (!LinkPermission.hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
        || !LinkPermission.hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
        initAfterPermission();
      }
    }
  }

  private void showPermissionSettingDialog(@StringRes int messageResId, final boolean exitOnCancel) {
    // The flag stops a second dialog from stacking while one is open, and the dismiss listener
    // clears it. Because the dialog is not cancelable, only its two buttons close it: the positive
    // one opens app settings for result 11, and the negative one exits or continues startup
    // according to exitOnCancel.
    if (!isPermissionDialogShowing) {
      isPermissionDialogShowing = true;
      new MaterialDialog.Builder(context)
        .title(R.string.permission_request)
        .content(messageResId)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            openAppSettings();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            if (exitOnCancel) {
              EventTracker.getInstance().report();
              ActivityHelper.exitApp();
            } else {
              initAfterPermission();
            }
          }
        })
        .dismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            isPermissionDialogShowing = false;
          }
        })
        .cancelable(false)
        .positiveText(R.string.go_set_permission)
        .positiveColorRes(R.color.home_gray_8)
        .negativeText(R.string.cancel)
        .show();
    }
  }

  private void openAppSettings() {
    PermissionNavigator.openAppSettingsForResult(FirstActivity.this, 11);
  }

  /**
   * 从磁盘图片缓存中查找已下载的图片文件
   */
  @SuppressWarnings({"ConstantConditions", "deprecation", "ResultOfMethodCallIgnored"})
  public static File getCachedFile(Uri uri) {
    // Looks up the URI's encoded cache key first in the main disk cache, then in the small-image
    // cache, and returns the backing file. It returns null for a null URI or when neither cache
    // has the key, and the cast expects a file-backed resource.
    File localFile = null;
    if (uri != null) {
      CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
          .getEncodedCacheKey(ImageRequest.fromUri(uri), com.facebook.common.executors.CallerThreadExecutor.getInstance());
      if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
        BinaryResource mainCacheResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (mainCacheResource != null) {
          localFile = ((FileBinaryResource) mainCacheResource).getFile();
        }
      } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
        BinaryResource smallCacheResource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
        if (smallCacheResource != null) {
          localFile = ((FileBinaryResource) smallCacheResource).getFile();
        }
      }
    }
    return localFile;
  }

  public void startLogFileManager() {
    LogFileManager.create(LogUtil.LOG_FILE_PATH, 70000000L, 100).start();
  }

  /**
   * Holds the activity through a SoftReference so queued messages do not hold it strongly; each
   * message's what is the progress to draw, and once the activity is gone the queue is cleared.
   */
  private static class MessageHandler extends Handler {
    private SoftReference<FirstActivity> activityRef;

    private MessageHandler(FirstActivity activity) {
      activityRef = new SoftReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      FirstActivity activity = activityRef.get();
      if (activity != null) {
        activity.skipProgress.setSubCurProgress(msg.what);
        activity.skipProgress.invalidate();
      } else {
        removeCallbacksAndMessages(null);
      }
    }
  }
}
