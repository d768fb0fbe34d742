/*
 * Hosts the app's main screen: a bottom tab bar of five module fragments, plus the startup
 * prompts, location tracking, red-dot badges and the back-to-exit handling. Startup runs in this
 * order: the base activity's view and data hooks set tabBar, the presenter and the location
 * client, then onCreate adds the tabs, picks the default tab and asks the presenter for version
 * and channel data. EventBus subscribers and an IM user listener update tab badges and user state
 * while the activity lives. The AMap location callbacks write the current position and its error
 * state into PrefUtil for other screens, and may raise a dialog to turn on GPS. onResume re-runs
 * the agreement, push-setting and notice-popup checks, and onDestroy releases each listener and
 * client in turn.
 */
package com.elveza.modulehome.view.activity;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.bean.SocialMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserMessage;
import com.elveza.android.im.impl.event.ForeShowEvent;
import com.elveza.android.im.impl.event.ShellNumChangedEvent;
import com.elveza.android.im.impl.holder.SocialMessageHolder;
import com.elveza.android.im.impl.listener.UserMessageListener;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.NotificationUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.base.BaseModule;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.gift.model.ShellMessage;
import com.elveza.emlive.sdk.groupmessage.GroupFlagState;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.calrarex.push.sdk.LiveSettingCache;
import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.calrarex.push.util.PushHelper;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.CrashCountManager;
import com.elveza.modulebase.FeatureFlags;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.model.FlagHolder;
import com.elveza.modulebase.model.IdNameHolder;
import com.elveza.modulebase.model.IntPairHolder;
import com.elveza.modulebase.likeimage.LocationHelper;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.router.fragment.ModuleSwitch;
import com.elveza.modulebase.router.fragment.SocialPanelUtil;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.FloatRoute;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.view.activity.BaseQQShareActivity;
import com.elveza.moduleh5.weex.config.WeexConfigManager;
import com.elveza.modulehome.R;
import com.elveza.modulehome.anim.EaseInOutBackInterpolator;
import com.elveza.modulehome.callback.LoadCallback;
import com.elveza.modulehome.presenter.PushNotificationPresenter;
import com.elveza.modulehome.view.VersionView;
import com.elveza.modulehome.view.fragment.AgreementDialogFragment;
import com.elveza.modulehome.view.fragment.HomeMainPageFragment;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseQQShareActivity implements AMapLocationListener, UserMessageListener,
        VersionView, MainNavigateTabBar.OnTabSelectedListener {
    private static final String logTag = HomeActivity.class.getSimpleName();

    /**
     * Process-wide flag read through isHomeActive; it is written only via setHomeActive, so an
     * instance opened from H5 never changes it.
     */
    private static boolean sHomeActive = false;

    private MainNavigateTabBar tabBar;

    private View homeRoot;
    /**
     * Created in showNoticePopup and never cleared, so once a popup exists the cached-file path in
     * showNoticeIfNeeded will not build another.
     */
    private PopupWindow noticePopup;
    private WeexConfigManager weexHelper;
    /**
     * Built once in showGpsDialog and reused, so repeated location failures show the same dialog
     * instead of stacking new ones.
     */
    private MaterialDialog gpsDialog;

    /**
     * Set when the user is sent to the system notification screen, and consumed by
     * recheckPushSettings on the next onResume.
     */
    private boolean pendingPushSettingCheck;

    /**
     * Resolved lazily through tabBar.getFragmentByTag with the tab titles, since the tab bar
     * creates the fragments itself.
     */
    private Fragment liveFragment, concernFragment, meFragment;
    private Fragment homeFragment;

    /**
     * 频道信息的内存缓存
     */
    private Channel cachedChannel;
    /**
     * Disk-backed cache holding the "cache_channel" entry; cachedChannel is its in-memory copy,
     * taken in initData.
     */
    private CacheManager channelCache;

    /**
     * Created in initData; initUserData and onDestroy call it, so initData must run before
     * onCreate reaches initUserData.
     */
    private LoadCallback homePresenter;
    private boolean translucentStatusBar;

    /**
     * The tab titles double as tags: addTabPath registers them, getFragmentByTag and
     * updateTabRedCount look tabs up by them, so the strings must stay identical in all three
     * places.
     */
    private final String homeTabTitle = "首页";
    private final String liveTabTitle = "直播";
    private final String concernTabTitle = "关注";
    private final String messageTabTitle = "消息";
    private final String meTabTitle = "我";

    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always fall
     * outside the 2000 ms window.
     */
    private long lastBackPressTime = 0L;
    private int defaultTabIndex = 1; // 默认选中index
    private AMapLocationClient locationClient = null;
    /**
     * Last known position as "longitude;latitude", mirrored into the "location_cache" preference.
     */
    private String locationCache;
    /**
     * Kept from the last version check so download failures can leave the progress HUD up during a
     * forced update.
     */
    private boolean forceUpdate = false;

    /**
     * Set when the user leaves for the system location settings from the GPS dialog; onResume
     * restarts location once and clears it.
     */
    private boolean returnedFromGpsSettings = false;

    /**
     * Every delayed task posted on it is removed in onDestroy, so the avatar check cannot fire
     * after the screen is gone.
     */
    private WeakHandler handler = new WeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Does nothing if tabBar is still null, so it depends on initViews having found the tab
        // bar during super.onCreate.
        setupTabs(savedInstanceState);

        Intent intent = getIntent();

        // Reads the launch intent to choose the first tab before any tab selection happens.
        applyDefaultTab(intent);
        // Uses homePresenter and cachedChannel, both set in initData.
        initUserData();

        // Handles the logout message for a fresh launch; onNewIntent covers the case where this
        // instance is reused.
        showLogoutDialog(intent);

        // Registered here and unregistered in onDestroy; the @Subscribe handlers below run only
        // between those two calls.
        EventBus.getDefault().register(this);
        ImManager.addUserListener(this);

        // Reaching the home screen turns safe mode off and zeroes the crash counter.
        CrashCountManager.getInstance().setSafeModeEnabled(false);
        CrashCountManager.getInstance().resetSafeModeCrashCount();
        // Waits 3000 ms before checking whether the user's avatar flag equals 1 and, if so,
        // opening the replace-avatar screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getUser2() != null && UserManager.getUser2().getAvatarFlag() == 1) {
                    AppNavigator.openReplaceAvatar(HomeActivity.this);
                }
            }
        }, 3000);

        // 注册广播接收对网络的变化
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused with a new intent, so the logout dialog is checked here too;
        // getIntent() still returns the first intent because setIntent is not called.
        showLogoutDialog(intent);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTransparent(this);
        // The result of setLightMode is stored here and chooses between the keyboard helper and
        // the default status bar. isTranslucentStatusBar returns this value, while isLaunchedFromH5 reads the
        // intent extra.
        translucentStatusBar = StatusBarUtil.setLightMode(this, false);
        if (translucentStatusBar) {
            SoftKeyboardHelper.attach(this);
        } else {
            super.setupStatusBar();
        }
    }

    public boolean isTranslucentStatusBar() {
        return translucentStatusBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the agreement prompt returns until the user accepts it.
        showAgreementDialog();

        // Restarts location only after a trip to the GPS settings screen; the flag is cleared so a
        // later resume does not restart it again.
        if (returnedFromGpsSettings && locationClient != null) {
            locationClient.startLocation();
            returnedFromGpsSettings = false;
        }

        // Must run on resume to catch the return from the notification settings screen opened by
        // the push dialog.
        recheckPushSettings();
        // Tries the notice popup on every resume until it has actually been shown and its
        // preferences removed.
        showNoticeIfNeeded();
        PushHelper.resume();
        GroupSessionManager.notifyUnreadChanged();
    }

    private void showAgreementDialog() {
        AgreementDialogFragment.showIfNotAgreed(getSupportFragmentManager());
    }

    @Override
    protected void onStop() {
        // Dropping the in-memory channel makes showRecord do nothing after the screen has been
        // stopped, even if the disk entry is still there.
        if (null != channelCache) {
            cachedChannel = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is gone before the activity's
        // window is torn down.
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }

        LocationHelper.destroy();

        super.onDestroy();
        if (homePresenter != null) {
            homePresenter.unregister();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (weexHelper != null) {
            weexHelper.destroy();
        }
        // Clears the pending avatar check and any other posted tasks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Skipped when launched from H5, as setHomeActive ignores calls in that case.
        setHomeActive(false);
        EventBus.getDefault().unregister(this);
        ImManager.removeUserListener(this);

        // Pairs with registerReceiver in onCreate; only one register and one unregister happen per
        // instance.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from any request logs the user out and closes this screen; other
        // results never reach the fragments in that case.
        if (100 == resultCode) {
            AppNavigator.logoutAndExit(this);
            finish();
        } else {
            // Request code 33 restarts location updates, then the result is still passed on to the
            // fragments.
            if (33 == requestCode) {
                if (locationClient != null) {
                    locationClient.startLocation();
                }
            }

            if (tabBar != null) {
                // The home fragment may not have been looked up yet if no tab switch has happened,
                // so it is fetched here before forwarding.
                if (null == homeFragment) {
                    homeFragment = tabBar.getFragmentByTag(homeTabTitle);
                }
                dispatchActivityResult(requestCode, resultCode, data, liveFragment, homeFragment, concernFragment,
                        meFragment);
            }
        }
    }

    /**
     * Applies the dark status bar text again but, unlike setupStatusBar, ignores the returned
     * value.
     */
    public void initStatusBarFont() {
        StatusBarUtil.setLightMode(this, false);
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

    @Override
    public void initData() {
        // Marks the home screen active, loads cached channel and location, and creates the
        // presenter and location client that later steps rely on.
        setHomeActive(true);
        initRoundedCorners();

        channelCache = CacheManager.getInstance(HomeActivity.this);
        // If a channel was cached earlier, initUserData asks the presenter for its info and
        // showRecord may offer to resume it.
        cachedChannel = channelCache.getObject("cache_channel", Channel.class);
        locationCache = PrefUtil.getString("location_cache", null);
        homePresenter = new PushNotificationPresenter(this);

        locationClient = new AMapLocationClient(getApplicationContext());
        weexHelper = new WeexConfigManager();

        // Seeds the position from the client's last fix, e.g. longitude 116.4 and latitude 39.9
        // become "116.4;39.9"; skipped when the "location_mock" preference is on, so a mocked
        // value is not overwritten.
        AMapLocation location = locationClient.getLastKnownLocation();
        if (null != location && !PrefUtil.getBoolean("location_mock", false)) {
            locationCache = location.getLongitude() + ";" + location.getLatitude();
            LogUtil.d(logTag, "lastKnown location" + locationCache);
            PrefUtil.putString("location_cache", locationCache);
        }

        // The listener is set before start so the first fix reaches onLocationChanged.
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void initViews() {
        homeRoot = findViewById(R.id.home_rl_home);
        // Found here; setupTabs, applyDefaultTab and every badge handler use it.
        tabBar = (MainNavigateTabBar) findViewById(R.id.home_tabhost);
    }

    @Override
    public void initContent() {
        // Each tab shows its own head; the base screen's title bar would show its placeholder title.
        setTitleBarVisible(false);
    }

    @Override
    protected void onLayoutReady() {
        checkPushSettings();
    }

    /**
     * Works out whether both the app-level "system" push setting and the OS notification
     * permission allow pushes, and prompts at most once a week if either does not.
     */
    private void checkPushSettings() {
        boolean acceptSystemPush = true;
        final LiveSettingData systemPushSetting = LiveSettingCache.findByType("system");
        // A missing setting counts as accepted; only a stored state other than 1 counts as
        // refused.
        if (systemPushSetting != null && systemPushSetting.getState() != 1) {
            acceptSystemPush = false;
        }
        final boolean systemNotification = NotificationUtil.isNotificationEnabled(this);

        LogUtil.d(logTag, "showOpenPushSettingDialog " + "acceptSystemPush:" + acceptSystemPush
                + " systemNotification:" + systemNotification);

        // Runs only when at least one of the two is off.
        if (!(acceptSystemPush && systemNotification)) {
            long lastPushSettingTimestamp = PrefUtil.getLong("last_push_setting_timestemp", -1L);
            long now = System.currentTimeMillis();
            // The gap must exceed 7 × 86,400,000 = 604,800,000 ms; the default of -1 makes the
            // very first check pass.
            if (now - lastPushSettingTimestamp > AlarmManager.INTERVAL_DAY * 7) {
                showPushSettingDialog(systemNotification);
                // The time is saved when the dialog is shown, not when the user answers, so a
                // dismissed prompt still waits a full week.
                PrefUtil.putLong("last_push_setting_timestemp", now);
            }
        }
    }

    /**
     * The flag chooses both text and target: with OS notifications off it points to the system
     * screen, otherwise to the app's push settings.
     */
    private void showPushSettingDialog(final boolean systemNotification) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        // Not cancelable, so the user must choose OK or Cancel.
        dialogBuilder.cancelable(false);
        dialogBuilder.title(R.string.notify)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                        // Only the system-screen route sets pendingPushSettingCheck, because the
                        // app setting can still be off once the user comes back.
                        if (!systemNotification) {
                            pendingPushSettingCheck = true;
                            AppNavigator.openExchange(HomeActivity.this);
                        } else {
                            AppNavigator.openSendSetting(HomeActivity.this);
                        }
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel);

        if (!systemNotification) {
            dialogBuilder.content(R.string.setting_push_tip_system);
        } else {
            dialogBuilder.content(R.string.setting_push_tip_app);
        }
        dialogBuilder.build().show();
    }

    /**
     * Runs once per trip to the system screen: if notifications are now enabled but the app-level
     * "system" setting still refuses, it follows with the app-setting version of the dialog.
     */
    private void recheckPushSettings() {
        if (pendingPushSettingCheck) {
            pendingPushSettingCheck = false;
            if (NotificationUtil.isNotificationEnabled(this)) {
                final LiveSettingData systemPushSetting = LiveSettingCache.findByType("system");
                boolean acceptSystemPush = systemPushSetting == null || systemPushSetting.getState() == 1;
                if (!acceptSystemPush) {
                    showPushSettingDialog(true);
                }
            }
        }
    }

    /**
     * Runs on the posting thread; event id 4 restarts location only when the client is not already
     * running, so no second request is started.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocationEvent(final IdNameHolder event) {
        switch (event.getId()) {
            case 4:
                if (locationClient != null && !locationClient.isStarted()) {
                    locationClient.startLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only events with count 0 touch the message tab, using the event's enabled flag and distance
     * as the badge values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(GroupFlagState message) {
        switch (message.getCount()) {
            case 0:
                tabBar.updateTabRedCount(messageTabTitle, message.isEnabled(), message.getDistance());
                break;
            default:
                break;
        }
    }

    /**
     * Records the sender for every non-null message, then only type 1 updates the concern tab
     * badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialMessageEvent(SocialMessageHolder event) {
        final SocialMessage message = event.getMessage();
        if (message == null) {
            return;
        }

        LogUtil.d(logTag, "social message type:" + message.getType() + " count:" + message.getCount() + " userId:"
            + message.getSenderUid() + " hasNew:" + message.isHasNew());
        recordSocialMessage(message);
        switch (event.getMessage().getType()) {
            case 1:
                // Stored per account by putting the uid after the key, so each account keeps its
                // own "has new" state.
                PrefUtil.putBoolean("social_new_content" + AccountManager.getAccount2().getUid(),
                        message.isHasNew());
                tabBar.updateTabRedCount(concernTabTitle, message.isHasNew(), 0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowLivingUserEvent(FlagHolder messageFlag) {
        switch (messageFlag.getIndex()) {
            case 0:
                tabBar.updateTabRedCount(liveTabTitle, messageFlag.isEnabled(), 0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForeShowEvent(ForeShowEvent foreShowFlag) {
        tabBar.updateTabRedCount(liveTabTitle, foreShowFlag.hasForeShow(), 0);
        PrefUtil.putBoolean("key_foreShow", foreShowFlag.hasForeShow());
    }

    private void recordSocialMessage(SocialMessage socialMessage) {
        // Messages with an empty sender uid leave the stored last sender unchanged.
        if (socialMessage != null && !TextUtils.isEmpty(socialMessage.getSenderUid())) {
            PrefUtil.putString("history_msg_new_uid" + AccountManager.getAccount2().getUid(),
                socialMessage.getSenderUid());
        }
    }

    /**
     * Shows a saved notice image, using the local cache file when it decodes and the image
     * pipeline otherwise; an empty "notice_img_url" means no notice is pending.
     */
    private void showNoticeIfNeeded() {
        final String showUrl = PrefUtil.getString("notice_url", "");
        final String showWeexUrl = PrefUtil.getString("notice_weex_url", "");
        final String showImgUrl = PrefUtil.getString("notice_img_url", "");
        // Target width in pixels for the popup image, 1080 when never stored.
        final int res = PrefUtil.getInt("notice_res", 1080);
        if (!TextUtils.isEmpty(showImgUrl)) {
            File file = CameraUtil.getCacheFile(showImgUrl);
            if (null != file) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                // The decoded-file route is guarded by noticePopup being null, so it shows a popup
                // at most once per activity instance.
                if (noticePopup == null) {
                    if (bitmap != null) {
                        showNoticePopup(showUrl, showWeexUrl, bitmap, res);
                    } else {
                        loadNoticeImage(showUrl, showWeexUrl, showImgUrl, res);
                    }
                }
            } else {
                // With no cache file the image is fetched through Fresco.
                loadNoticeImage(showUrl, showWeexUrl, showImgUrl, res);
            }
        }
    }

    /**
     * Scales the bitmap to the stored width, builds a full-screen focusable popup, and shows it
     * after a 1000 ms delay with the window dimmed.
     */
    private void showNoticePopup(final String showUrl, final String showWeexUrl, @NonNull Bitmap bitmap,
                                 final int res) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_notice, null);
        final ImageView homeNoticeImg = (ImageView) view.findViewById(R.id.home_notice_img);
        final ImageView homeCloseBtn = (ImageView) view.findViewById(R.id.home_close_btn);

        LogUtil.i("@Robin noticeres" + res + " ... " + bitmap.getWidth() + " ... " + bitmap.getHeight());

        Matrix matrix = new Matrix();
        int bitmapRes = 1080;
        // A stored 0 falls back to 1080 rather than giving a zero scale.
        if (0 != res) {
            bitmapRes = res;
        }
        // Uniform scale from width, e.g. a 540 px wide image with res 1080 gives 2.0 and a 1080 px
        // wide result whose height doubles too.
        float result = (float) bitmapRes / bitmap.getWidth();
        matrix.postScale(result, result);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        homeNoticeImg.setImageBitmap(newBitmap);

        // The close button stays hidden for 1600 ms, appearing 600 ms after the popup itself.
        homeCloseBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeCloseBtn.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.es_snack_in));
                homeCloseBtn.setVisibility(View.VISIBLE);
            }
        }, 1600);

        // The content view must take focus so the key listener below receives the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        noticePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noticePopup.setFocusable(true);
        noticePopup.setAnimationStyle(R.style.first_open_window);
        // Back closes only the popup; returning true stops the key from reaching the activity's
        // exit logic.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandle = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    noticePopup.dismiss();
                    isHandle = true;
                }
                return isHandle;
            }
        });

        // Restores full window brightness, undoing the 0.5 alpha set when the popup is shown.
        noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // Delayed 1000 ms; the finishing check stops a popup being shown on a closing screen.
        findViewById(R.id.root_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fall_in);
                    EaseInOutBackInterpolator interpolator = new EaseInOutBackInterpolator();
                    animation.setInterpolator(interpolator);
                    homeNoticeImg.setAnimation(animation);
                    // A popup can only be shown on a view attached to a window, so without a
                    // window token nothing is shown and the preferences stay for the next resume.
                    if (findViewById(R.id.root_layout) != null
                            && findViewById(R.id.root_layout).getWindowToken() != null) {
                        noticePopup.showAtLocation(findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
                        // The notice preferences are cleared only after a successful show, which
                        // makes the notice appear once.
                        PrefUtil.remove("notice_img_url");
                        PrefUtil.remove("notice_url");
                        PrefUtil.remove("notice_weex_url");
                    }
                }
            }
        }, 1000);

        // Tapping the image opens a page only when at least one URL is set; otherwise only the
        // close button or back dismisses it.
        if (!TextUtils.isEmpty(showUrl) || !TextUtils.isEmpty(showWeexUrl)) {
            homeNoticeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageNavigator2.openPageAsUser(HomeActivity.this, showWeexUrl, showUrl);
                    noticePopup.dismiss();
                }
            });
        }

        homeCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });
    }

    /**
     * Fetches and decodes the image through Fresco's pipeline and, on success, hands the bitmap to
     * showNoticePopup.
     */
    private void loadNoticeImage(final String showUrl, final String showWeexUrl,
                                 @NonNull String showImgUrl, final int res) {
        final ImageRequest request = ImageRequest.fromUri(showImgUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Delivering results on the UI thread lets the subscriber build views and windows
        // directly.
        com.facebook.common.executors.UiThreadImmediateExecutorService callerContext = com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance();
        DataSource dataSource = imagePipeline.fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null result shows nothing; the preferences stay so the next resume tries
                // again.
                if (bitmap != null) {
                    showNoticePopup(showUrl, showWeexUrl, bitmap, res);
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {

            }
        }, callerContext);
    }

    /**
     * Consumes every back press: an H5 launch just finishes, otherwise the app exits, either at
     * once or on a second press within 2000 ms when twice-exit is on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLaunchedFromH5())
                finish();
            else if (VersionUtil.isTwiceExitEnabled()) {
                // E.g. a press at t=0 shows the toast; a second at t=1500 exits, while one at
                // t=2500 shows the toast again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.show(R.string.twice_exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Statistics are cached and all activities finished before System.exit ends
                    // the process.
                    StatisticsManager.getInstance().cacheStatistics();
                    ActivityStack.finishAll();
                    System.exit(0);
                }
            } else {
                StatisticsManager.getInstance().cacheStatistics();
                ActivityStack.finishAll();
                System.exit(0);
            }
        } else {
            // All other keys keep the default handling.
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void showRecord(final RecordEntity entity) {
        // Both the disk entry and the in-memory copy must exist; onStop clears the copy, so a
        // record arriving after stop is ignored.
        if (null != channelCache.getObject("cache_channel", Channel.class)) {
            if (null != cachedChannel) {
                int type = PrefUtil.getInt("live_push_type", 0);
                showLiveConfirmDialog(entity, type);
            }
        }
    }

    @Override
    public void showVersionCheck(VersionCheck versionCheck) {
        // Only a newer version starts the update flow; the AEC offset below is saved for every
        // result.
        if (versionCheck.isNew()) {
            forceUpdate = versionCheck.isForce();
            checkVersion(versionCheck, true);
        }
        PrefUtil.putInt("small_video_record_aec_offset", versionCheck.getAECOffset());
    }


    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            hideProgressHud();
        }
    }

    @Override
    public void onApkCheckFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            hideProgressHud();
        }
    }

    @Override
    public void onTabSelected(final MainNavigateTabBar.ViewHolder holder) {
        // Fires only when tab 0 is already current and tapped again, before the selection event
        // below.
        if (tabBar.getCurrentSelectedTab() == 0 && holder.tabIndex == 0) {
            EventBus.getDefault().post(new BaseModule().type(3));
        }
        // Announces the selected tab index with 0 as the second value.
        EventBus.getDefault().post(new IntPairHolder(holder.tabIndex).setSecond(0));
        // live
        if (null == liveFragment) {
            liveFragment = tabBar.getFragmentByTag(liveTabTitle);
        }
        // The live fragment gets show/hide calls only once ModuleSwitch reports it loaded.
        if (ModuleSwitch.isLoaded(liveFragment)) {
            if (!liveTabTitle.equals(holder.tag)) {
                ModuleSwitch.onHide(liveFragment);
            } else {
                ModuleSwitch.onShow(liveFragment);
            }
        }
        // home
        if (null == homeFragment) {
            homeFragment = tabBar.getFragmentByTag(homeTabTitle);
        }
        // Only a HomeMainPageFragment is paused or resumed; any other fragment under that tag is
        // left alone.
        if (null != homeFragment && homeFragment instanceof HomeMainPageFragment) {
            if (!homeTabTitle.equals(holder.tag)) {
                ((HomeMainPageFragment) homeFragment).onPagePause();
            } else {
                ((HomeMainPageFragment) homeFragment).onPageResume();
            }
        }
        // social
        if (null == concernFragment) {
            concernFragment = tabBar.getFragmentByTag(concernTabTitle);
        }
        // SocialPanelUtil is called on every selection, even while concernFragment is still null.
        if (!concernTabTitle.equals(holder.tag)) {
            SocialPanelUtil.onHide(concernFragment);
        } else {
            SocialPanelUtil.onShow(concernFragment);
        }
        // me
        if (null == meFragment) {
            // Looked up so onActivityResult can forward results to it.
            meFragment = tabBar.getFragmentByTag(meTabTitle);
        }

        // Statistics
        if (liveTabTitle.equals(holder.tag)) {
            // Only the live, message, concern and me tabs record a tag; selecting the home tab
            // records none.
            StatisticsManager.getInstance().putButtonData("dbdh.sy");
        } else if (messageTabTitle.equals(holder.tag)) {
            StatisticsManager.getInstance().putButtonData("dbdh.lkq");
        } else if (concernTabTitle.equals(holder.tag)) {
            StatisticsManager.getInstance().putButtonData("dbdh.xx");
        } else if (meTabTitle.equals(holder.tag)) {
            StatisticsManager.getInstance().putButtonData("dbdh.w");
        }
    }

    @Override
    public void onTabSelectedWhenIsShow(MainNavigateTabBar.ViewHolder holder) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With mocking on, real fixes are ignored so the mocked "location_cache" value stays.
        if (PrefUtil.getBoolean("location_mock", false)) {
            return;
        }

        if (aMapLocation == null) {
            return;
        }
        LogUtil.i("@Robin error code is : +++++++ " + aMapLocation.getErrorCode() + " error detail is " + aMapLocation.getLocationDetail());
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // Stored as "longitude;latitude", the same format as initData.
            String locationInfo = aMapLocation.getLongitude() + ";" + aMapLocation.getLatitude();
            locationCache = locationInfo;

            PrefUtil.remove("location_err");
            PrefUtil.remove("location_err_code");
            PrefUtil.putString("location_cache", locationInfo);
            PrefUtil.putString("release_location", "location_on");
            LogUtil.d(logTag, "location update:" + locationCache + ",accuray:" + aMapLocation.getAccuracy() + " city:" + aMapLocation.getCity());
            // 精度小于100米时停止定位
            if (aMapLocation.getAccuracy() < 100 && locationClient != null) {
                // Below 100 m accuracy updates stop and the city and an id-0 event are published,
                // e.g. 35 m stops but 150 m keeps updating.
                locationClient.stopLocation();
                PrefUtil.putString("release_location_city", aMapLocation.getCity());
                EventBus.getDefault().post(new IdNameHolder(0, locationInfo));
            }
        } else if (aMapLocation.getErrorCode() == 12) {
            // Error 12 is recorded as "NO_PERMISSION": the cached position is dropped, updates
            // stop, and an id-2 event with an empty name is posted.
            PrefUtil.remove("location_cache");
            PrefUtil.putString("location_err", "NO_PERMISSION");
            PrefUtil.putString("release_location", "location_off");
            PrefUtil.remove("location_err_code");
            locationClient.stopLocation();
            EventBus.getDefault().post(new IdNameHolder(2, ""));
        } else if (aMapLocation.getErrorCode() == 6) {
            // Error 6 only marks location as off; updates keep running.
            PrefUtil.putString("release_location", "location_off");
        }
        // Any other failure while device location services are off records the code and asks the
        // user to turn on GPS.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS
                && aMapLocation.getErrorCode() != 12
                && !LocationUtil.isLocationEnabled(this)) {
            PrefUtil.putInt("location_err_code", aMapLocation.getErrorCode());
            showGpsDialog();
        }
    }

    /**
     * Once the user has refused, updates are stopped and the dialog is never shown again, because
     * "gps_user_choose" stays false.
     */
    private void showGpsDialog() {
        if (!PrefUtil.getBoolean("gps_user_choose", true)) {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
            return;
        }

        if (gpsDialog == null) {
            gpsDialog = new MaterialDialog.Builder(this)
                    .title(R.string.open_gps_title)
                    .content(R.string.open_gps_tip)
                    .positiveText(R.string.go_to_open)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull
                        DialogAction which) {
                            // Set before leaving so onResume knows to restart location when the
                            // user returns.
                            returnedFromGpsSettings = true;
                            LocationUtil.openLocationSettings(HomeActivity.this);
                        }
                    })
                    .negativeColorRes(R.color.home_gray_8)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel stores the refusal that the check at the top of this method
                            // reads.
                            PrefUtil.putBoolean("gps_user_choose", false);
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Every dismissal stops updates; a positive choice restarts them later
                            // through onResume.
                            if (locationClient != null) {
                                locationClient.stopLocation();
                            }
                        }
                    })
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .build();
        }

        // Show is skipped while the dialog is already up, since one location failure can follow
        // another.
        if (!gpsDialog.isShowing()) {
            gpsDialog.show();
        }
    }

    public static boolean isHomeActive() {
        return sHomeActive;
    }

    /**
     * Starts the version check, asks for details of any cached channel, and syncs the friend list
     * since the stored last-change time, where -1 means none was saved.
     */
    private void initUserData() {
        homePresenter.checkVersion();
        if (null != cachedChannel) {
            homePresenter.requestChannelInfo(cachedChannel.getId());
        }
        Account account = AccountManager.getAccount2();
        if (null != account) {
            ApiLocator.getDirectMessageApi().syncFriendList(account.getUid(),
                    PrefUtil.getLong(DMDatabase.getLastFriendChangeTimeKey(), -1L));
        }
    }

    /**
     * Restores the bar's saved state, then registers the five tabs with their route paths, icons
     * and title tags.
     */
    private void setupTabs(Bundle savedInstanceState) {
        if (tabBar != null) {
            tabBar.onRestoreInstanceState(savedInstanceState);
            tabBar.setTabSelectListener(this);
            tabBar.addTabPath("/homemainpage/activity", new MainNavigateTabBar.TabParam(R.drawable.btn_tool_home_normal, R.drawable.btn_tool_home_pressed, homeTabTitle), null);
            tabBar.addTabPath("/live/fragment", new MainNavigateTabBar.TabParam(R.drawable.btn_tool_live_normal, R.drawable.btn_tool_live_pressed, liveTabTitle), null);
            tabBar.addTabPath("/message/fragment", new MainNavigateTabBar.TabParam(R.drawable.btn_tool_message_normal, R.drawable.btn_tool_message_pressed, messageTabTitle), null);
            // Only the concern tab has a double-tap action; the fragment is looked up at tap time
            // rather than cached.
            tabBar.addTabPath("/social/fragment", new MainNavigateTabBar.TabParam(R.drawable.btn_tool_follow_normal, R.drawable.btn_tool_follow_pressed, concernTabTitle), new MainNavigateTabBar.OnTabDoubleClickListener() {
                @Override
                public void onTabDoubleClick() {
                    SocialPanelUtil.onDoubleClick((Fragment) tabBar.getFragmentByTag(concernTabTitle));
                }
            });
            tabBar.addTabPath("/me/fragment", new MainNavigateTabBar.TabParam(R.drawable.btn_tool_me_normal, R.drawable.btn_tool_me_pressed, meTabTitle), null);
        }
    }

    private void initRoundedCorners() {
        // Passes 50 dp converted to pixels to a new FloatRoute's setDownTime; the instance itself
        // is not kept.
        new FloatRoute().setDownTime(DensityUtil.dp2px(50.0F));
    }

    /**
     * H5 launches map the "page" extra to a tab index, falling back to 1 for unknown values; an
     * empty page leaves the default unset, and normal launches start on tab 0.
     */
    private void applyDefaultTab(Intent intent) {
        if (intent.getBooleanExtra("isFormH5", false)) {
            final String defaultPage = getIntent().getStringExtra("page");
            if (!TextUtils.isEmpty(defaultPage)) {
                // Mapping: home_near→0, home_live→1, home_live_new→2, home_concern→3, home_me→4.
                if ("home_live_new".equals(defaultPage)) {
                    tabBar.setDefaultSelectedTab(2);
                } else if ("home_live".equals(defaultPage)) {
                    tabBar.setDefaultSelectedTab(1);
                } else if ("home_concern".equals(defaultPage)) {
                    tabBar.setDefaultSelectedTab(3);
                } else if ("home_me".equals(defaultPage)) {
                    tabBar.setDefaultSelectedTab(4);
                } else if ("home_near".equals(defaultPage)) {
                    tabBar.setDefaultSelectedTab(0);
                } else {
                    tabBar.setDefaultSelectedTab(1);
                    LogUtil.d(logTag, "unSupport Page:" + defaultPage);
                }
            }
        } else {
            tabBar.setDefaultSelectedTab(0);
        }
    }

    /**
     * Reads the intent the activity was started with, so a later onNewIntent does not change the
     * answer.
     */
    private boolean isLaunchedFromH5() {
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    /**
     * 从 h5 拉起来时不更新首页的显示状态
     */
    private void setHomeActive(final boolean active) {
        if (!isLaunchedFromH5()) {
            sHomeActive = active;
        }
    }

    /**
     * The cache entry is removed before the dialog and again in each button, so a given cached
     * channel is offered only once.
     */
    private void showLiveConfirmDialog(final RecordEntity entity, final int type) {
        channelCache.remove("cache_channel");
        // Not cancelable: the user must either continue the stream with the saved push type or
        // close the channel on the server.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.tishi))
                .titleColor(ContextCompat.getColor(this, R.color.black))
                .content(this.getString(R.string.continue_live))
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        channelCache.remove("cache_channel");
                        //noinspection ConstantConditions
                        AppNavigator.continueLiveInPublish(HomeActivity.this, entity, type);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                channelCache.remove("cache_channel");
                //noinspection ConstantConditions
                ApiLocator.getChannelApi().closeChannel(entity.getId());
            }
        }).cancelable(false).show();

    }

    /**
     * Shows a cancelable dialog with the "logoutFromLiveMsg" text only when the intent carries
     * "isLogoutFromLive" as true.
     */
    private void showLogoutDialog(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isLogoutFromLive", false)) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.cancelable(true);
            dialogBuilder.title(R.string.notify)
                    .content(intent.getStringExtra("logoutFromLiveMsg"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.sure);
            dialogBuilder.build().show();
        }
    }

    @Override
    public void onUserMessage(LvbIM_UserMessage message) {
        LogUtil.i(logTag, message.Type + " " + message.Content);
        switch (message.Type) {
            case 45:
                if (JsonUtil.isValidJson(message.Content)) {
                    ShellMessage shellMessage = JsonUtil.fromJson(message.Content, ShellMessage.class);
                    switch (shellMessage.getType()) {
                        case 18:
                        case 19:
                            // The new amount is written to the cached user, saved, and then
                            // announced so views showing the count can refresh.
                            UserManager.getUser2().setShellNum((int) shellMessage.getShellAmount());
                            UserManager.updateUser();
                            EventBus.getDefault().post(new ShellNumChangedEvent());
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every connectivity broadcast, whatever the new network state, and sets all three
     * feature flags to true.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // intent.getAction()的值是 android.net.ConnectivityManager.CONNECTIVITY_ACTION
            FeatureFlags.enableFeatureA = true;
            FeatureFlags.enableFeatureB = true;
            FeatureFlags.enableFeatureC = true;
        }
    };
}
