/*
 * Runs the splash screen that decides where the app goes at launch. onCreate() stops duplicate
 * launcher starts, sets the restart crash count, and either opens safe mode or starts the
 * StartupPresenter, which reports back through onReady() and onInitFinished(). A cached start
 * image that has not expired is shown from the disk cache. It starts a 2000-tick countdown whose
 * end calls leaveSplash(), and tapping it opens a web page. The flags adClicked, mIsAdPageShow and
 * routeOnReturn are shared by the click handlers, the countdown, onRestart() and onInitFinished().
 * Together they decide which of them routes away and which stays quiet.
 */
package com.elveza.modulehome.view.activity;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.Validator;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.model.PageSegue;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.cache.FileCache;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.progress.CircleProgress;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.likeimage.StartupPresenter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.modulebase.util.PageNavigator;
import com.elveza.modulebase.util.PageSegueParser;
import com.elveza.modulehome.R;
import com.elveza.modulehome.loader.HomeConfigPresenter;
import com.elveza.modulehome.callback.StateCallback;
import com.elveza.modulehome.presenter.ImLoginPresenter;
import com.elveza.modulehome.view.RetryView;
import com.elveza.modulehome.view.fragment.IntroduceFragment;
import com.elveza.moduleh5.weex.config.WeexConfigManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

public class FirstActivity extends LoginBaseActivity implements StartupPresenter.Callback, RetryView {
    /**
     * 加载进度
     */
    private CircleProgress progressView;
    /**
     * Created in onReady() and released in onDestroy(). It stays null until onReady() runs, which
     * is why leaveSplash() and onDestroy() null-check it.
     */
    private StateCallback loadPresenter;
    /**
     * Bound to the main looper, so the delayed 500 ms navigation runnables always run on the UI
     * thread, whichever thread posts them.
     */
    private WeakHandler mainHandler;
    /**
     * 欢迎页图片
     */
    private SimpleDraweeView startImage;
    private TextView loadingText;
    //flag of ad page
    private boolean adClicked = false;
    /**
     * Set by showStartImage() when a start image is put up, and by the first branch of
     * onInitFinished(). Skip clears it. routeFromIntent() reads it to choose between starting the
     * countdown and leaving at once.
     */
    private boolean mIsAdPageShow = false;
    /**
     * Set only when the start image's page is opened while the countdown runs. onRestart() then
     * consumes it to call leaveSplash() once.
     */
    private boolean routeOnReturn = false;

    /**
     * Created on every onCreate() that passes the duplicate-launch check, including the safe-mode
     * path. It receives permission and activity results.
     */
    public StartupPresenter presenter;
    /**
     * Created in onReady(), where the base config request is also started.
     */
    private HomeConfigPresenter homeHelper;

    //timer的progress
    private int timerProgress = 0;
    // Timer 相关内容
    private TimerTask timerTask;
    /**
     * A SplashHandler, created lazily by the first startProgressTimer(). It is null until a
     * countdown has started, which the click handler and onDestroy() check.
     */
    private Handler handler;

    //启动页退出动画
    private final int splashOutAnim = R.anim.anim_splash_out;
    /**
     * File path of the cached start image, set by loadCachedStartImage() just before
     * showStartImage() reads it.
     */
    private String cachedImagePath;
    private static final String TAG5 = FirstActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        //is not task root and is main action stop
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // A launcher start into a task that already holds other activities finishes at once
            // and returns before any handler, presenter or layout is set up for this instance.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        mainHandler = new WeakHandler(Looper.getMainLooper());
        // Reads the crash count passed in the restart intent before the safe-mode check below.
        initRestartCount();
        presenter = new StartupPresenter(this, this);
        // On the safe-mode path no layout is set, and the presenter is neither started nor asked
        // to load.
        if (shouldEnterSafeMode()) {
            AppNavigator.openSafeMode(this);
            finish();
        } else {
            LogUtil.i("Jiao oncreate first");
            skipPermissionCheck();
            setContentView(R.layout.activity_first);
            //没有 scheme 信息时初始化 weex 配置
            if (!hasSchemeIntent()) {
                WeexConfigManager.initVersion();
            }
            PlayHistory.loadFromCache();
            //预初始化
            presenter.start();
            // start() runs before loadData(). The presenter was given this activity as its
            // Callback.
            presenter.loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(this);
    }

    /**
     * 初始化 crash 次数 为了触发安全模式而设置
     */
    private void initRestartCount() {
        int crashCount = 0;
        if (getIntent() != null) {
            // The extra is absent on a normal launch, so the count falls back to 0.
            crashCount = getIntent().getIntExtra("extar_restart_crash_count", 0);
            CrashCountManager.getInstance().setCrashCount(crashCount);
        } else {
            CrashCountManager.getInstance().setCrashCount(0);
        }
        LogUtil.d(TAG5, "restart crash intent count:" + crashCount);
    }

    /**
     * 是否进入安全模式启动
     */
    private boolean shouldEnterSafeMode() {
        LogUtil.d(TAG5, "safemode crash count:" + CrashCountManager.getInstance().getSafeModeCrashCount()
                + " mIsAppStart:" + CrashCountManager.getInstance().isSafeModeEnabled());
        // Both conditions are needed. Once the safe-mode crash count reaches
        // CrashCountManager.version, the result is true only if safe mode is also enabled; with it
        // disabled, no count leads to safe mode.
        return CrashCountManager.getInstance()
                .getSafeModeCrashCount() >= CrashCountManager.version
                && CrashCountManager.getInstance().isSafeModeEnabled();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBar(this);
    }

    @Override
    protected void resetRootBackground() {
        setRootBackgroundRes(R.drawable.splash);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("Jiao restart first");
        // Opening the start image's web page sets adClicked, which stops onInitFinished() from
        // navigating. This clears it, and the routing below leaves the splash once the user comes
        // back, only when opening that page stopped the countdown.
        adClicked = false;
        if (routeOnReturn) {
            routeOnReturn = false;
            leaveSplash();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded; resultCode and data are not passed on.
        presenter.handleActivityResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops further runs of the countdown task, so it cannot reach its end and post
        // leaveSplash() after back is pressed.
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadPresenter != null) {
            loadPresenter.release();
        }
        super.onDestroy();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        // Drops queued progress updates and a queued end-of-countdown leaveSplash() so none of
        // them run on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        loadingText = (TextView) findViewById(R.id.loading_text);
        progressView = (CircleProgress) findViewById(R.id.home_jump_in_progress);
        startImage = (SimpleDraweeView) findViewById(R.id.home_image_start);
    }

    @Override
    public void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
            // The ring is pushed below the status bar by the bar's height plus 12 dp in pixels.
            // For example, at a density of 2.0 that adds 24 px.
            layout.topMargin = StatusBarUtil.getStatusBarHeight() + DensityUtil.dp2px(12f);
        }
        progressView.setType(0);
        progressView.setText(getString(R.string.jump_out_spread_page));
        // Matches the 2000 threshold in startProgressTimer(), so each timer tick advances the ring
        // by one unit and the last tick fills it.
        this.progressView.setMaxProgress(2000);

        // Either shows the start image, which sets mIsAdPageShow, or hides both the image and the
        // ring.
        loadCachedStartImage();
        // Skip marks the ad as handled. It also clears mIsAdPageShow so a later onInitFinished() takes
        // the first branch, then cancels the countdown and routes on at once.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adClicked = true;
                mIsAdPageShow = false;
                if (timerTask != null) {
                    leaveSplash();
                    timerTask.cancel();
                } else {
                    leaveSplash();
                }
            }
        });
    }

    @Override
    public void onInitFinished() {
        if (!mIsAdPageShow) {
            LogUtil.i("@Jiao onInitFinished !mIsAdPageShow");
            // Marks the splash as handled, so any further call takes the else branch.
            mIsAdPageShow = true;
            // After 500 ms, a logged-in user has related names loaded from the database and goes
            // through openLoginOrHome(). Anyone else gets the login chooser. Either way, the
            // splash then finishes with the exit animation.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AccountManager.isLogin()) {
                        RelatedUserNames.getInstance().loadFromDatabase();
                        AppNavigator.openLoginOrHome(FirstActivity.this);
                    } else {
                        AppNavigator.openLoginChooseWithKick(FirstActivity.this, false);
                    }
                    FirstActivity.this.overridePendingTransition(0, splashOutAnim);
                    FirstActivity.this.finish();
                }
            }, 500);
        } else {
            LogUtil.i("@Jiao onInitFinished mIsAdPageShow");
            // The start image is showing, so the countdown is stopped here and its end cannot call
            // leaveSplash() as well.
            if (this.timerTask != null) {
                this.timerTask.cancel();
            }
            // adClicked is true here when the start image's page was opened. Nothing is posted
            // then, and routing is left to onRestart().
            if (!adClicked) {
                LogUtil.i("@Jiao get handler");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("@Jiao in handler");
                        if (AccountManager.isLogin()) {
                            RelatedUserNames.getInstance().loadFromDatabase();
                            AppNavigator.openLoginOrHome(FirstActivity.this);
                        } else {
                            AppNavigator.openLoginChooseWithKick(FirstActivity.this, false);
                        }
                        FirstActivity.this.overridePendingTransition(0, splashOutAnim);
                        FirstActivity.this.finish();
                    }
                }, 500);
            }
        }
    }

    private void loadCachedStartImage() {
        LogUtil.i(PrefUtil.getString("cached_start_image_url", "") + " ");
        String stringUrl = PrefUtil.getString("cached_start_image_url", "");
        long startEndTime = PrefUtil.getLong("cached_start_end_time", 0L);
        // The end time is in seconds and compared with the current time in seconds. For example,
        // with an end time of 1000 and a current time of 999, 999 - 1000 = -1 < 0 and the image is
        // shown. With the default end time of 0, the difference is positive and the image is
        // hidden.
        if (!TextUtils.isEmpty(stringUrl) && (System.currentTimeMillis() / 1000 - startEndTime) < 0) {
            Uri uri = Uri.parse(stringUrl);
            LogUtil.i("@Jiao is Cached " + com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(uri));
            // Returns null unless the image is already in one of the image library's disk caches.
            // Nothing is downloaded here, so an uncached image means no start image.
            File cachedFile = getCachedImageFile(uri);
            if (cachedFile != null) {
                cachedImagePath = cachedFile.getPath();
                showStartImage();
                LogUtil.i("@Jiao mBitmapDrawable");
            } else {
                hideStartImage();
            }
        } else {
            hideStartImage();
        }
    }

    private void showStartImage() {
        // Loads from the local file path, not the remote URL. Resizing to the screen size keeps
        // the decoded bitmap no larger than the display.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + cachedImagePath))
                .setResizeOptions(new ResizeOptions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()))
                .build();
        // onStartImageLoaded() runs only when the final image has been set. So the ring and the
        // image's click handler appear only after a successful load.
        com.facebook.drawee.controller.BaseControllerListener controllerListener = new com.facebook.drawee.controller.BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                                        Animatable animatable) {
                handleFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo, animatable);
            }

            public void handleFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo,
                                         Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                FirstActivity.this.onStartImageLoaded();
            }
        };
        com.facebook.drawee.controller.AbstractDraweeController controller =
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(startImage.getController())
                        .setImageRequest(request)
                        .setControllerListener(controllerListener)
                        .build();
        startImage.setController(controller);
        startImage.setVisibility(View.VISIBLE);
        // Set as soon as the request is attached, before the image has finished loading.
        mIsAdPageShow = true;
    }

    private void onStartImageLoaded() {
        // Resets the countdown value so the ring starts from zero when the timer begins.
        timerProgress = 0;
        progressView.setVisibility(View.VISIBLE);
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless a start page URL is stored.
                if (!TextUtils.isEmpty(PrefUtil.getString("cached_start_page_url", ""))) {
                    LogUtil.i("@Jiao CACHED_START_PAGE_URL: " + PrefUtil.getString("cached_start_page_url", ""));
                    adClicked = true;
                    AppNavigator.openWebPageWithTitle(context, PrefUtil.getString("cached_start_page_url", ""), PrefUtil.getString("cached_start_title", ""));
                    // Only while a countdown is running. Message 2000 fills the ring to its
                    // maximum, the timer is cancelled, and routeOnReturn lets onRestart() route
                    // once the user comes back. If the countdown has not started, none of this
                    // happens and onRestart() does not route.
                    if (timerTask != null && handler != null) {
                        Message message = new Message();
                        message.what = 2000;
                        handler.sendMessage(message);
                        timerTask.cancel();
                        routeOnReturn = true;
                    }
                }
            }
        });
    }

    private void hideStartImage() {
        // The ring is hidden together with the image, so no countdown is visible without a start
        // image.
        startImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * A scheme with a parseable destination opens that page directly and starts no countdown.
     * Otherwise a shown start image starts the countdown, and without one the routing in
     * leaveSplash() runs at once.
     */
    protected void routeFromIntent() {
        if (hasSchemeIntent()) {
            LogUtil.d(TAG5, "getIntentData  scheme:" + getIntent().getScheme() + " uri:" + getIntent().getData());
            PageSegue pageSegue = PageSegueParser.parseSegueFromIntent(getIntent());
            // A scheme whose segue is null or has no destination class falls through to the same
            // choice as an intent without a scheme.
            if (pageSegue != null && Validator.isNotEmpty(pageSegue.getDestClass())) {
                LogUtil.i("@Jiao Validator.isNotEmpty(pageSegue.getDestClass  ");
                // On this path leaveSplash() is not called, and no countdown starts.
                PageNavigator.open(this, pageSegue);
            } else if (mIsAdPageShow) {
                LogUtil.i("@Jiao mIsAdPageShow");
                startProgressTimer();
            } else {
                LogUtil.i("@Jiao mIs not AdPageShow");
                leaveSplash();
            }
        } else if (mIsAdPageShow) {
            LogUtil.i("@Jiao mIsAdPageShow 2");
            startProgressTimer();
        } else {
            LogUtil.i("@Jiao mIs not AdPageShow2");
            leaveSplash();
        }
    }

    private boolean hasSchemeIntent() {
        return getIntent() != null
                && Validator.isNotEmpty(getIntent().getScheme());
    }

    // Timer 动画相关方法
    private void startProgressTimer() {
        if (handler == null) {
            // Created once and reused. The no-argument Handler constructor binds it to the looper
            // of the thread that first calls this method.
            handler = new SplashHandler(this);
        }
        LogUtil.i("@Jiao timer start");
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Ticks send values 0 through 2000, which is 2001 messages. The run that finds
                    // timerProgress at 2001 cancels the task and ends the countdown.
                    if (timerProgress > 2000) {
                        cancel();
                        // leaveSplash() is posted through the handler rather than called on the
                        // timer thread. It is skipped when adClicked is set, since the opened page
                        // or skip already handled routing.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!adClicked) {
                                    leaveSplash();
                                }
                            }
                        });
                    } else {
                        Message message = new Message();
                        // The post-increment sends the current value and then advances it, so the
                        // first message carries 0.
                        message.what = timerProgress++;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A daemon timer that first runs after 300 ms and then every 1 ms with fixed delay. The
        // countdown therefore lasts at least about 2.3 seconds.
        new Timer(true).schedule(timerTask, 300, 1);
    }

    @Override
    public void onReady() {
        //初始化登录状态
        loadPresenter = new ImLoginPresenter(this);
        // loadPresenter must exist before routeFromIntent(), because the logged-in path of
        // leaveSplash() calls setUpLoggedInSession() on it.
        loadPresenter.sendCachedStatistics();
        //获取基础配置项
        homeHelper = new HomeConfigPresenter();
        // The config request is started before routeFromIntent(), which may leave the splash
        // straight away.
        homeHelper.requestConfig();
        routeFromIntent();
        cleanLogFiles();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the presenter.
        presenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    public void leaveSplash() {
        //展示新版本的引导页
        if (!PrefUtil.getBoolean("introduce_version_" + VersionUtil.getAppVersion(), false)) {
            // While the flag for the current app version is false or absent, the intro fragment is
            // added over home_background and nothing else happens. The splash stays open.
            IntroduceFragment introduceFragment = new IntroduceFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.home_background, introduceFragment);
            // Allows the commit even after the activity's state has been saved, for example when
            // this runs from the countdown's post while the activity is paused.
            transaction.commitAllowingStateLoss();
        } else if (AccountManager.isLogin()) {
            // The logged-in branch refreshes the account info and fetches the user only when none
            // is cached. It neither opens a page nor finishes the activity itself.
            ApiLocator.getAccountApi().requestAccountInfo();
            LogUtil.i("@Jiao is login");
            if (UserManager.getUser2() == null) {
                ApiLocator.getUserApi().getUserInfo(AccountManager.getAccount2().getUid());
            }
            if (null != loadPresenter) {
                // Skipped when onReady() has not yet created the presenter.
                loadPresenter.setUpLoggedInSession();
            }
        } else if (!adClicked) {
            LogUtil.i("@Jiao !mIsHtmlShowed");
            // The not-logged-in branches both open the login chooser after 500 ms and finish with
            // the exit animation. The last one passes the inherited context field instead of
            // FirstActivity.this.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("@Jiao startloginchoose1");
                    AppNavigator.openLoginChooseWithKick(FirstActivity.this, false);
                    FirstActivity.this.overridePendingTransition(0, splashOutAnim);
                    FirstActivity.this.finish();
                }
            }, 500);
        } else {
            LogUtil.i("@Jiao mIsHtmlShowed");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("@Jiao startloginchoose2");
                    AppNavigator.openLoginChooseWithKick(context, false);
                    FirstActivity.this.overridePendingTransition(0, splashOutAnim);
                    FirstActivity.this.finish();
                }
            }, 500);
        }
    }


    /**
     * A static class that holds the activity only through a SoftReference, so queued progress
     * messages do not keep it strongly reachable.
     */
    private static class SplashHandler extends Handler {
        private SoftReference<FirstActivity> activityRef;

        private SplashHandler(FirstActivity context) {
            activityRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FirstActivity activity = activityRef.get();
            // Once the activity has been collected, every pending message is dropped instead of
            // updating a dead view.
            if (activity == null) {
                removeCallbacksAndMessages(null);
            } else {
                // msg.what carries the tick value, from 0 up to 2000, or 2000 sent from the start
                // image tap.
                activity.progressView.setSubCurProgress(msg.what);
                activity.progressView.invalidate();
            }
        }
    }

    public static File getCachedImageFile(Uri loadUri) {
        if (loadUri != null) {
            // Builds the same encoded cache key the image pipeline uses for a request from this
            // URI, so the lookup matches what the pipeline stored.
            com.facebook.cache.common.CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(loadUri), com.facebook.common.executors.CallerThreadExecutor.getInstance());

            com.facebook.binaryresource.BinaryResource resource;
            File cachedFile = null;
            // The main disk cache is checked first and the small-image cache only when the main
            // one lacks the key.
            if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource != null) {
                    // The resource is cast to FileBinaryResource to get its backing File.
                    cachedFile = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                }
            } else if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (resource != null) {
                    cachedFile = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                }
            }
            return cachedFile;
        }
        // A null URI gives null, which makes the caller hide the start image.
        return null;
    }

    public void cleanLogFiles() {
        // Builds a FileCache over the log directory with the limits given here and cleans it on
        // each call.
        FileCache.create(LogUtil.LOG_FILE_PATH, 70000000L, 100).clean();
    }
}
