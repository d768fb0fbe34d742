/*
 * Serves as the app's main tabbed home screen and links it to location, notices, version checks
 * and live publishing. prepareContent sets up the cache, presenter and AMap location client.
 * onCreate then builds the tab bar, applies any tab requested by an H5 intent, and runs
 * loadInitialData, which uses the presenter and cached channel that prepareContent set. Presenter
 * callbacks come back as onChannelLoaded, onVersionChecked and the download-failure methods, which
 * show dialogs or toasts. Location updates refresh cachedLocation and the "location_cache"
 * preference, and the release button later passes that value to the live-publishing screen.
 */
package com.elveza.emlive.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ActivityUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.config.ViewConfigurator;
import com.elveza.emlive.event.ChannelSelectedEvent;
import com.elveza.emlive.event.LocationEvent;
import com.elveza.emlive.presenter.HomePresenter;
import com.elveza.emlive.presenter.impl.HomePresenterImpl;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.prefs.DirectMessageKeys;
import com.elveza.emlive.sdk.event.channel.ChannelEnterEvent;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.view.anim.AnimationInterpolator;
import com.elveza.emlive.view.component.ViewWrapper;
import com.elveza.emlive.view.contract.HomeView;
import com.elveza.emlive.view.fragment.HomeLiveFragment;
import com.elveza.emlive.view.fragment.HomeMeFragment;
import com.elveza.emlive.view.fragment.LiveConcernFragment;
import com.elveza.emlive.view.fragment.LiveNewFragment;
import com.elveza.calrarex.push.manager.PushManager;
import com.elveza.live.ui.MainNavigateTabBar;
import com.elveza.live.ui.ToastUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HomeActivity extends BaseActivity implements
        AMapLocationListener, HomeView, MainNavigateTabBar.OnTabSelectListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest
            .permission.RECORD_AUDIO};
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press, with network available, always shows the toast and does not exit.
     */
    private long lastBackPressTime = 0;
    /**
     * Static, so isRunning reports across instances. It is true from prepareContent
     * until onDestroy of the most recent instance.
     */
    private static boolean sRunning = false;
    private ImageView releaseButton;
    private TextView releaseTipView;
    /**
     * Counts pulse runs of the release tip. It starts at 1 and ReleaseTipAnimationListener replays
     * the pulse while it is below 5, so the pulse plays five times (counts 1 to 5) before the hide
     * animation runs.
     */
    private int releaseTipRepeatCount = 1;

    private HomePresenter presenter;
    private CacheManager cacheManager;
    /**
     * Channel read from the cache key "cache_channel" in prepareContent. When it is non-null,
     * loadInitialData reloads that channel, and onChannelLoaded needs it to still be non-null
     * before offering to continue the live.
     */
    private Channel cachedChannel;

    /**
     * Null until the first notice popup is built. The cached-file path in showNoticeIfNeeded only
     * builds a popup while this is still null.
     */
    private PopupWindow noticePopup;

    // 位置
    private AMapLocationClient locationClient = null;
    /**
     * Location as "longitude;latitude", for example 116.4;39.9. It stays null when there is no
     * stored preference and no fix has arrived yet.
     */
    private String cachedLocation;

    /**
     * Copied from the latest version check. While it is true, download failures leave the progress
     * indicator showing.
     */
    private boolean forceUpdate = false;
    private MainNavigateTabBar tabBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Tabs are added before handleH5Page, which selects a default tab by index on the same tab
        // bar.
        initTabs(savedInstanceState);

        handleH5Page();

        // Calls the presenter and reads cachedChannel, so prepareContent must already have run.
        loadInitialData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNoticeIfNeeded();//显示公告
        PushManager.resume();
    }

    @Override
    protected void onStop() {
        if (cacheManager != null) {
            cachedChannel = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
        // Releases the AMap client. Nulling it makes the accuracy branch in onLocationChanged skip
        // stopLocation after destruction.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        sRunning = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from any request sends the user to the login screen and closes
        // home, whatever the request code.
        if (resultCode == 100) {
            IntentRouter.openLogin((Context) this);
            this.finish();
        }
    }

    @Override
    public void setupTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected void applyBlackBackground() {
        this.setContentBackgroundRes(R.color.transparent);
    }

    @Override
    protected void prepareContent() {
        sRunning = true;
        initImageConfig();
        cacheManager = CacheManager.getInstance(this);
        cachedChannel = cacheManager.get("cache_channel", Channel.class);
        // The stored location is used first. It is replaced below if the client already has a
        // last-known fix.
        cachedLocation = PrefUtil.getString("location_cache", null);// 优先拿缓存的定位
        presenter = new HomePresenterImpl(this);


        locationClient = new AMapLocationClient(getApplicationContext());
        // Gives a location at once, before the listener delivers its first update.
        AMapLocation location = locationClient.getLastKnownLocation();
        if (location != null) {
            cachedLocation = location.getLongitude() + ";" + location.getLatitude();
            LogUtil.d(TAG, "lastKnown location" + cachedLocation);
            PrefUtil.putString("location_cache", cachedLocation);
        }
        // The listener is registered before startLocation so that the first update reaches
        // onLocationChanged.
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void initViews() {
        releaseButton = (ImageView) findViewById(R.id.release_live);
        releaseTipView = (TextView) findViewById(R.id.release_tip);
        tabBar = (MainNavigateTabBar) findViewById(R.id.tabhost);
    }

    @Override
    public void initData() {
        // Shows the first-run release tip one second later. The Handler posts to the looper of the
        // thread that calls initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReleaseTipOnce();
            }
        }, 1000L);

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices below Android M have no runtime permissions, so the hardware is probed
                // by actually opening the camera and microphone. On M and above the probe is
                // skipped and the screen opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!isCameraAvailable()) {
                        ToastUtil.show(R.string.camera_disable_toast);
                        return;
                    }
                    if (!isMicrophoneAvailable()) {
                        ToastUtil.show(R.string.mic_disable_toast);
                        return;
                    }
                }
                openReleaseLive();
            }
        });
    }

    void openReleaseLive() {
        IntentRouter.openReleaseLive(this, cachedLocation);
        EventTracker.getInstance().track("dh.fzb");
    }


    /**
     * 判断麦克风做录视频audioSource是否可获取
     *
     * @return true:权限打开
     * false:权限被禁止
     */
    public boolean isMicrophoneAvailable() {

        boolean isMicrophoneAvailable = false;
        AudioRecord audioRecord = null;
        try {
            // Opens the mic at 22050 Hz, mono, 16-bit PCM, with the minimum buffer size for that
            // format. Any exception here leaves the result false.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(22050,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT));
            audioRecord.startRecording();
            // If recording stays STOPPED, the source could not be taken and the method reports
            // false.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                isMicrophoneAvailable = false;
            } else {
                audioRecord.release();
                isMicrophoneAvailable = true;
            }
        } catch (Exception e) {
            // 打开失败视为麦克风不可用
        }
        return isMicrophoneAvailable;
    }


    /**
     * 检查摄像头能否打开
     *
     * @return 能打开视频return true
     */

    private boolean isCameraAvailable() {
        // Starts as true, and any exception from open, getParameters or setParameters turns it
        // false. A camera that did open is released in both cases so it is not left held.
        boolean isOpenCamera = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            isOpenCamera = false;
        }
        if (camera != null) {
            camera.release();
        }
        return isOpenCamera;
    }

    private void showNoticeIfNeeded() {
        // Both keys default to empty, and an empty image URL means there is no notice to show.
        String url = PrefUtil.getString("notice_url", "");
        String imageUrl = PrefUtil.getString("notice_img_url", "");
        if (!TextUtils.isEmpty(imageUrl)) {
            // If the image is already cached locally it is decoded from disk. Otherwise it is
            // downloaded through Fresco, and showNoticeDialog runs when the download succeeds.
            File file = ActivityUtil.getCachedFile(imageUrl);
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (noticePopup == null) {
                    showNoticeDialog(url, bitmap);
                }
            } else {
                loadNoticeImage(url, imageUrl);
            }
        }
    }


    /**
     * Builds a full-screen popup that dims the activity window to alpha 0.5 while it is open and
     * restores 1.0 on dismiss. The close button fades in after 600 ms. Back, the close button, or
     * a tap on the image when a URL is set all dismiss it.
     */
    private void showNoticeDialog(final String url, @NonNull Bitmap bitmap) {
        View noticeLayout = getLayoutInflater().inflate(R.layout.dialog_notice, null);
        final ImageView noticeImage = (ImageView) noticeLayout.findViewById(R.id.notice_img);
        final ImageView closeButton = (ImageView) noticeLayout.findViewById(R.id.close_btn);
        noticeImage.setImageBitmap(bitmap);
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.es_snack_in);
                closeButton.setAnimation(anim);
                closeButton.setVisibility(View.VISIBLE);
            }
        }, 600);
        noticeLayout.setFocusable(true);
        noticeLayout.setFocusableInTouchMode(true);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window.
        noticePopup = new PopupWindow(noticeLayout, -1, -1);
        noticePopup.setFocusable(true);
        noticePopup.setAnimationStyle(R.style.first_open_window);
        // The popup and layout are focusable, which lets this listener receive the back key and
        // dismiss the popup instead of the activity handling it.
        noticeLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    noticePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Posted to the root view so that showAtLocation runs once the view is attached. The
        // notice preferences are cleared only here, so a notice is removed only after it has
        // actually been shown.
        findViewById(R.id.root_layout).post(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.5f;//透明度
                getWindow().setAttributes(lp);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_fall_in);
                anim.setInterpolator(new AnimationInterpolator());
                noticeImage.setAnimation(anim);
                noticePopup.showAtLocation(findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
                PrefUtil.remove("notice_img_url");
                PrefUtil.remove("notice_url");
            }
        });

        // The image opens the notice page only when a target URL was stored.
        if (!TextUtils.isEmpty(url)) {
            noticeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentRouter.openWebPage(context, url);
                    noticePopup.dismiss();
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticePopup.dismiss();
            }
        });
    }

    /**
     * Fetches and decodes the image through Fresco. The UI-thread executor delivers results on the
     * main thread, where showNoticeDialog touches views. A failure or null bitmap is ignored and
     * the preferences are kept, so the next onResume tries again.
     */
    private void loadNoticeImage(final String url, @NonNull String imageUrl) {
        final ImageRequest request = ImageRequest.fromUri(imageUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        com.facebook.common.executors.UiThreadImmediateExecutorService executor = com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance();
        DataSource dataSource = imagePipeline.b(request, null);
        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    showNoticeDialog(url, bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        };
        dataSource.subscribe(subscriber, executor);
    }

    //允许用户两次返回退出当前app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from an H5-launched home just finishes the activity. Otherwise a second press
        // within 2000 ms exits the app. For example, a press at t=10000 shows the toast and a
        // press at t=11500 exits. Without network, the first press exits at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("isFormH5", false)) {
                finish();
            } else {
                if (NetworkUtil2.isAvailable() &&
                        (System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                    ToastUtil.show(R.string.twice_exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Pending tracking events are flushed before the app exits.
                    EventTracker.getInstance().flush();
                    AppExitHelper.exitApp();
                }
            }

            // Returning true consumes the back key so the activity is not finished by default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChannelLoaded(Channel channel) {
        // The dialog needs both the cache entry and cachedChannel. onStop clears cachedChannel, so
        // a channel load that finishes after the screen stopped shows nothing.
        if (cacheManager.get("cache_channel", Channel.class) != null) {
            if (cachedChannel != null) {
                showContinueLiveDialog(channel);
            }
        }
    }

    @Override
    public void onVersionChecked(VersionCheck versionCheck) {
        // Only a newer version sets forceUpdate, and it is stored before the dialog is shown.
        if (versionCheck.isNew()) {
            forceUpdate = versionCheck.isForce();
            showVersionDialog(versionCheck, true);
        }
    }


    private class ReleaseTipAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        /**
         * Each pulse end either starts another pulse, which registers a new listener, or, on the
         * fifth run, plays the hide animation.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            if (releaseTipRepeatCount < 5) {
                releaseTipRepeatCount++;
                playReleaseTipPulse();
            } else {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_release_tip_hide);
                releaseTipView.startAnimation(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Reads the static flag, so it answers without needing an instance.
     */
    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        // With a forced update the progress stays visible, so the user cannot carry on with the
        // outdated version.
        if (!forceUpdate) {
            hideProgress();
        }
    }

    @Override
    public void onDownloadError() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            hideProgress();
        }
    }

    private void loadInitialData() {
        presenter.checkVersion();
        if (cachedChannel != null) {
            presenter.loadChannel(cachedChannel.getId());
        }
        // -1 is the value used when no receive time has been stored yet. It is passed together
        // with the current account uid to sync direct messages.
        long lastTalkMsgRecvTime = PrefUtil.getLong(DirectMessageKeys.getLastRecvTimeKey(), -1L);
        DirectMessageManager.getMessageManager().syncMessages(AccountManager.getAccount().getUid(), lastTalkMsgRecvTime);
    }

    private void initTabs(Bundle savedInstanceState) {
        if (null != tabBar) {
            // Saved state is restored before the tabs are added.
            tabBar.restoreState(savedInstanceState);
            tabBar.setTabSelectListener(this);
            // The order of addTab sets the tab indexes used by handleH5Page: 0 is
            // HomeLiveFragment, 1 and 2 are LiveNewFragment, 3 is LiveConcernFragment and 4 is
            // HomeMeFragment.
            tabBar.addTab(HomeLiveFragment.class, new MainNavigateTabBar.TabConfig(
                    R.drawable.icon_home_normal, R.drawable.icon_home_pressed, "首页"), null);
            tabBar.addTab(LiveNewFragment.class, new MainNavigateTabBar.TabConfig(
                    R.drawable.icon_discover_normal, R.drawable.icon_discover_pressed, "发现"), null);
            tabBar.addTab(LiveNewFragment.class, new MainNavigateTabBar.TabConfig(
                    R.drawable.icon_discover_normal, R.drawable.icon_discover_pressed, "发现"), null);
            tabBar.addTab(LiveConcernFragment.class, new MainNavigateTabBar.TabConfig(
                    R.drawable.icon_follow_normal, R.drawable.icon_follow_pressed, "关注"), null);
            tabBar.addTab(HomeMeFragment.class, new MainNavigateTabBar.TabConfig(
                    R.drawable.icon_me_normal, R.drawable.icon_me_pressed, "我"), null);
        }
    }

    private void initImageConfig() {
        // Image views are configured with a size of 50 dp, converted to pixels.
        new ViewConfigurator().configure(DensityUtil.dpToPx(50.0f));
    }

    private void showReleaseTipOnce() {
        // The tip shows only while the stored flag differs from "release_first". Storing it right
        // away makes the tip appear once per install.
        String showReleaseTip = PrefUtil.getString("release_tip", null);
        if (showReleaseTip == null || !showReleaseTip.equals("release_first")) {
            PrefUtil.putString("release_tip", "release_first");
            releaseTipView.setText(R.string.live_release_tip);
            playReleaseTipAnimation();
        } else {
            releaseTipView.setVisibility(View.GONE);
        }
    }

    private void playReleaseTipAnimation() {
        releaseTipView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_release_tip_show);
        releaseTipView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the show animation ends, the first pulse starts. This begins the five-run
                // chain counted by releaseTipRepeatCount.
                playReleaseTipPulse();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void playReleaseTipPulse() {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator
                .animator_release_tip_show);
        animatorSet.setTarget(new ViewWrapper(releaseTipView));
        animatorSet.start();
        animatorSet.addListener(new ReleaseTipAnimationListener());
    }

    private void handleH5Page() {
        // Page names map to tab indexes: concern to 3, hot to 0, new to 1 and me to 4. An unknown
        // name only logs, and an empty one returns early.
        if (getIntent() != null && getIntent().getBooleanExtra("isFormH5", false)) {
            String page = getIntent().getStringExtra("page");
            if (TextUtils.isEmpty(page)) return;
            if ("home_live_concern".equals(page)) {
                tabBar.setDefaultSelectedTab(3);
            } else if ("home_live_hot".equals(page)) {
                tabBar.setDefaultSelectedTab(0);
            } else if ("home_live_new".equals(page)) {
                tabBar.setDefaultSelectedTab(1);
            } else if ("home_me".equals(page)) {
                tabBar.setDefaultSelectedTab(4);
            } else {
                LogUtil.d(TAG, "unSupport Page:" + page);
            }
        }
    }

    private void showContinueLiveDialog(final Channel channel) {
        // The cache entry is removed before the dialog appears, so the offer is made once.
        // cancelable(false) forces a choice: agree resumes the live, and disagree closes the
        // channel through the channel manager.
        cacheManager.remove("cache_channel");
        new MaterialDialog.Builder(this).content(getString(R.string.continue_live)).positiveText(R.string.agree).negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cacheManager.remove("cache_channel");
                        IntentRouter.resumeLive((Context) HomeActivity.this, channel);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cacheManager.remove("cache_channel");
                        DirectMessageManager.getChannelManager().closeChannel(channel.getId());
                    }
                }).cancelable(false).show();
    }

    @Override
    public void onTabSelected(MainNavigateTabBar.TabHolder tabHolder) {
        // Posts a ChannelEnterEvent of type 3 only when the tab bar's current tab and the selected
        // holder are both index 0. Every selection also posts ChannelSelectedEvent with its index.
        if (tabBar.getCurrentSelectedTab() == 0 && tabHolder.index == 0) {
            EventBus.getDefault().post(new ChannelEnterEvent().setType(3));
        }
        EventBus.getDefault().post(new ChannelSelectedEvent(tabHolder.index).setType(0));
        // The tags match the labels given in initTabs, so only the home and me tabs are tracked.
        if ("首页".equals(tabHolder.tag)) {
            EventTracker.getInstance().track("dh.sy");
        } else if ("我".equals(tabHolder.tag)) {
            EventTracker.getInstance().track("dh.w");
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            LogUtil.i("@Lei error code is : +++++++ " + aMapLocation.getErrorCode());
            // Error code 0 stores the fix. A fix with accuracy below 100 stops further updates and
            // posts LocationEvent 0. Less accurate fixes keep updates running.
            if (aMapLocation.getErrorCode() == 0) {
                cachedLocation = aMapLocation.getLongitude() + ";" + aMapLocation.getLatitude();
                PrefUtil.remove("location_err");
                PrefUtil.putString("location_cache", cachedLocation);
                LogUtil.d(TAG, "location update:" + cachedLocation + ",accuray:" + aMapLocation.getAccuracy());
                if (aMapLocation.getAccuracy() < 100 && locationClient != null) {
                    locationClient.stopLocation();
                    EventBus.getDefault().post(new LocationEvent(0, cachedLocation));
                }
            } else if (aMapLocation.getErrorCode() == 12) {
                PrefUtil.remove("location_cache");
                PrefUtil.putString("location_err", "NO_PERMISSION");
                PrefUtil.putString("release_location", "location_off");
                locationClient.stopLocation();
                EventBus.getDefault().post(new LocationEvent(2, ""));
            }
        }
    }
}
