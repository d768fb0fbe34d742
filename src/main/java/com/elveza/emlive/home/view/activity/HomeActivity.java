/*
 * Hosts the main tabbed home screen: it builds five fragment tabs, reacts to tab changes, and
 * keeps the "动态" and "消息" badges in step with EventBus messages and per-user preferences. While
 * the content is being attached it creates the presenter, the AMap location client and the channel
 * cache. The location client writes a "longitude;latitude" string to preferences until a fix
 * better than 100 m arrives, and the live-push chooser reads that string. On resume it may show a
 * one-time notice popup, taking the image from the local cache or from Fresco. If a cached live
 * channel is still open, it offers to resume or close it. The back key either asks for a second
 * press or ends the whole process.
 */
package com.elveza.emlive.home.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.elveza.android.im.bean.SocialMessage;
import com.elveza.android.im.event.SocialMessageEvent;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.cache.ChannelCache;
import com.elveza.emlive.ActivityHelper;
import com.elveza.emlive.CrashGuard;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.anim.FallInInterpolator;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.stat.EventTracker;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.ViewWrapper;
import com.elveza.emlive.home.event.ConcernRefreshEvent;
import com.elveza.emlive.home.event.FeedTabEvent;
import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.home.presenter.impl.HomePresenterImpl;
import com.elveza.emlive.home.view.fragment.HomeLiveFragment;
import com.elveza.emlive.home.view.fragment.HomeNewsFragment;
import com.elveza.emlive.home.view.fragment.LiveNewFragment;
import com.elveza.emlive.home.view.HomeView;
import com.elveza.emlive.live.widget.LivePushTypeChooseView;
import com.elveza.emlive.privatemsg.presenter.MessagePresenter;
import com.elveza.emlive.privatemsg.presenter.impl.MessagePresenterImpl;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.event.ChannelEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.cache.DirectMessageCache;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.social.view.fragment.ConcernSocialFragment;
import com.elveza.emlive.user.view.fragment.HomeMeFragment;
import com.elveza.calrarex.push.helper.PushHelper;
import com.elveza.live.ui.MainNavigateTabBar;
import com.elveza.live.ui.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaseActivity implements AMapLocationListener, HomeView, MainNavigateTabBar.OnTabSelectListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it; isRunning reads it, and setForeground writes it only
     * for instances not started from an H5 page.
     */
    private static boolean foreground = false;
    /**
     * Starts at 0, so under twice-exit the first back press is always more than 2000 ms later and
     * only shows the toast.
     */
    private long lastBackPressTime = 0;
    private View homeRootView;
    private ImageView releaseLiveButton;
    private ImageView releaseTip;
    private MainNavigateTabBar tabBar;
    private MessagePresenter privateMsgHelper;
    /**
     * Counts pulse runs of the release tip: it starts at 1 and the listener replays until it
     * reaches 5, so the pulse plays five times before the hide animation.
     */
    private int tipAnimCount = 1;

    private AMapLocationClient locationClient = null;

    private ChannelCache cacheManager;
    /**
     * Cleared in onStop, so onLiveChannelFound only offers to resume while this stays non-null and
     * the cache entry still exists.
     */
    private Channel cachedChannel;
    private LivePushTypeChooseView pushTypeChooseView;
    private PopupWindow noticePopup;
    private com.elveza.emlive.weex.manager.WeexInitializer weexManager;
    private boolean forceUpdate = false;
    /**
     * Set to true when tab index 4 is chosen and never cleared here, so HomeMeFragment.onAppExit
     * runs on exit once that tab has been opened.
     */
    private boolean meTabSelected = false;
    private HomePresenter presenter;
    /**
     * Longitude and latitude joined by ";", for example "116.4;39.9"; it is null when nothing is
     * stored yet.
     */
    private String locationCache;
    private Fragment liveFragment;//首页fragment
    private Fragment concernFragment;//动态fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markStatusBarHandled();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupTabs(savedInstanceState);
        Intent intent = getIntent();
        handleH5Page(intent);
        refreshUserData();
        showLogoutDialog(intent);
        privateMsgHelper = new MessagePresenterImpl();
        // Paired with the unregister in onDestroy; the onEvent and onEventMainThread methods below
        // receive DirectMessageEvent, SocialMessageEvent and ConcernRefreshEvent.
        EventBus.getDefault().register(this);
        // Restores the "动态" badge from stored per-user values before any new social message
        // arrives.
        restoreSocialBadge();
        CrashGuard.getInstance().setEnabled(false);
        CrashGuard.getInstance().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but showNoticePopup removes the notice preferences once the popup
        // is shown, so later resumes return early at the empty image URL check.
        showNotice();
        PushHelper.clearNotifications();
        privateMsgHelper.refresh();
    }

    @Override
    protected void onStop() {
        // Dropping the in-memory channel stops onLiveChannelFound from prompting after the screen
        // has been stopped, even if the cache entry remains.
        if (cacheManager != null) {
            cachedChannel = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter, location client and Weex manager. Nulling locationClient makes
        // the accuracy branch in onLocationChanged skip later callbacks.
        super.onDestroy();

        if (presenter != null) {
            presenter.release();
        }

        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }

        if (weexManager != null) {
            weexManager.destroy();
        }

        setForeground(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from any started activity sends the user to login and closes this
        // screen.
        if (resultCode == 100) {
            Navigator.goLogin((Context) this);
            finish();
        }
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    protected void setRootBlack() {
        setRootBackground(R.color.transparent);
    }

    @Override
    protected void applyStatusBarPadding() {
        // API 19 and up gets a transparent status bar. API 23 and up also gets dark status bar
        // icons and content laid out behind the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtil.setTransparent(this);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onContentAttached() {
        setForeground(true);
        initImageStyle();
        cacheManager = ChannelCache.get(this);
        // Reads the channel saved under "cache_channel"; it is checked again in onLiveChannelFound
        // to decide whether to offer resuming a live.
        cachedChannel = cacheManager.getAsObject("cache_channel", Channel.class);
        locationCache = PreferenceUtil.getString("location_cache", null);
        presenter = new HomePresenterImpl(this);

        locationClient = new AMapLocationClient(getApplicationContext());
        weexManager = new com.elveza.emlive.weex.manager.WeexInitializer();

        // The last known location seeds locationCache right away. It is skipped when
        // "location_mock" is set, so a stored mock location is not overwritten.
        AMapLocation location = locationClient.getLastKnownLocation();
        if (location != null && !PreferenceUtil.getBoolean("location_mock", false)) {
            locationCache = location.getLongitude() + ";" + location.getLatitude();
            LogUtil.d(TAG, "lastKnown location" + locationCache);
            PreferenceUtil.putString("location_cache", locationCache);
        }
        // Updates keep arriving in onLocationChanged until a fix better than 100 m, or error code
        // 12, stops them.
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void initView() {
        homeRootView = findViewById(R.id.rl_home);
        releaseLiveButton = (ImageView) findViewById(R.id.release_live);
        releaseTip = (ImageView) findViewById(R.id.release_tip);
        tabBar = (MainNavigateTabBar) findViewById(R.id.tabhost);
    }

    @Override
    public void initData() {
        // Shows the release tip one second after initData, using a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReleaseTipOnce();
            }
        }, 1000);

        releaseLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPushTypeChooser();
            }
        });
    }

    private void restoreSocialBadge() {
        // Both keys end with the current user's uid, so each account keeps its own badge state;
        // the badge shows if either the flag is set or the count is above zero.
        final boolean hasNewContent = PreferenceUtil.getBoolean("social_new_content" + AccountManager.getAccount().getUid(), false);
        final int newCount = PreferenceUtil.getInt("history_msg_new_count" + AccountManager.getAccount().getUid(), 0);
        tabBar.setTabBadge("动态", hasNewContent || newCount > 0, newCount);
    }

    private void showPushTypeChooser() {
        if (pushTypeChooseView == null) {
            // The ViewStub is inflated only on first use; later calls reuse the same chooser view.
            pushTypeChooseView = (LivePushTypeChooseView) ((ViewStub) findViewById(R.id.viewStubPush)).inflate();
        }

        // In mock mode the location is reread from preferences each time, because the location
        // callbacks stop updating locationCache while the flag is set.
        if (PreferenceUtil.getBoolean("location_mock", false)) {
            locationCache = PreferenceUtil.getString("location_cache", null);
        }

        pushTypeChooseView.show(this, homeRootView, locationCache);

        EventTracker.getInstance().track("dbdh.fqzb");
    }

    public void onEvent(ConcernRefreshEvent event) {
        // Switches tabs only when the event's index differs from the selected one. onTabSelected
        // posts this event with the chosen index, which then usually matches.
        if (tabBar != null && event.getTabIndex() != tabBar.getCurrentSelectedTab()) {
            tabBar.setCurrentSelectedTab(event.getTabIndex());
        }
    }

    public void onEventMainThread(DirectMessageEvent event) {
        // Types 100 and 104 both refresh the private-message presenter. Type 12 carries a Boolean
        // in data that turns the "消息" badge dot on or off.
        switch (event.type) {
            case 100:
                privateMsgHelper.refresh();
                break;
            case 104:
                privateMsgHelper.refresh();
                break;
            case 12:
                boolean showImChat = (boolean) event.data;
                setMessageBadge(showImChat);
                break;
            default:
                break;
        }
    }

    private void setMessageBadge(boolean showImChat) {
        if (showImChat) {
            // The count is always 0 here, so this tab's badge is only ever shown or hidden, never
            // numbered.
            tabBar.setTabBadge("消息", true, 0);
        } else {
            tabBar.setTabBadge("消息", false, 0);
        }
    }

    public void onEventMainThread(SocialMessageEvent event) {
        boolean hasNew = false;
        int count = 0;
        SocialMessage socialMessage = event.getMessage();
        // A null message is ignored entirely, including the sender uid record.
        if (socialMessage != null) {
            LogUtil.d(TAG, "social message type:" + socialMessage.getType() + " count:" + socialMessage.getCount() + " userId:" + socialMessage.getSenderUid());
            recordSenderUid(socialMessage);

            switch (event.getMessage().getType()) {
                case 0:
                    // Type 0 takes both the new-content flag and the count from the message, and
                    // stores both. For example, isHasNew false with count 3 shows the badge with
                    // 3.
                    hasNew = socialMessage.isHasNew() || socialMessage.getCount() > 0;
                    count = socialMessage.getCount();
                    tabBar.setTabBadge("动态", hasNew, count);
                    PreferenceUtil.putBoolean("social_new_content" + AccountManager.getAccount().getUid(), socialMessage.isHasNew());
                    updateSocialUnreadCount(count);
                    break;
                case 1://刷新 只有content new信息
                    // Type 1 changes only the content flag and keeps the stored count. Stored
                    // count 2 with isHasNew false still shows the badge with 2.
                    count = PreferenceUtil.getInt("history_msg_new_count" + AccountManager.getAccount().getUid(), 0);
                    PreferenceUtil.putBoolean("social_new_content" + AccountManager.getAccount().getUid(), socialMessage.isHasNew());
                    hasNew = socialMessage.isHasNew() || count > 0;
                    tabBar.setTabBadge("动态", hasNew, count);
                    break;
                case 2://更新消息数
                    // Type 2 changes only the count and keeps the stored flag. Count 0 with a
                    // stored true flag still shows the badge, with 0.
                    hasNew = PreferenceUtil.getBoolean("social_new_content" + AccountManager.getAccount().getUid(), false);
                    count = socialMessage.getCount();
                    hasNew = hasNew || count > 0;
                    tabBar.setTabBadge("动态", hasNew, count);
                    updateSocialUnreadCount(count);
                    break;
                default:
                    break;
            }
        }
    }

    private void recordSenderUid(SocialMessage socialMessage) {
        // Only non-empty sender uids are stored, under a key suffixed with the current user's uid;
        // each new one overwrites the last.
        if (socialMessage != null && !TextUtils.isEmpty(socialMessage.getSenderUid())) {
            String key = "history_msg_new_uid" + AccountManager.getAccount().getUid();
            PreferenceUtil.putString(key, socialMessage.getSenderUid());
        }
    }

    private void updateSocialUnreadCount(int count) {
        // The count is saved first, so restoreSocialBadge and type 1 messages see it even when the
        // "动态" fragment has not been created yet.
        PreferenceUtil.putInt("history_msg_new_count" + AccountManager.getAccount().getUid(), count);
        if (tabBar != null) {
            Fragment tag = tabBar.getFragmentByTag("动态");
            if (tag != null) {
                if (tag instanceof ConcernSocialFragment) {
                    ((ConcernSocialFragment) tag).updateNewMessageCount(count);
                }
            }
        }
    }

    private void showNotice() {
        String url = PreferenceUtil.getString("notice_url", "");
        String imageUrl = PreferenceUtil.getString("notice_img_url", "");
        // Width the notice image is scaled to; it defaults to 1080 when unset.
        int resWidth = PreferenceUtil.getInt("notice_res", 1080);

        if (TextUtils.isEmpty(imageUrl)) return;
        File has = CameraUtil.getCachedFile(imageUrl);
        // A decodable cached file is shown only if no popup exists yet. When the file is missing
        // or fails to decode, the image is fetched from the network.
        if (has != null) {
            Bitmap loading = BitmapFactory.decodeFile(has.getPath());
            if (noticePopup == null) {
                if (loading != null) {
                    showNoticePopup(url, loading, resWidth);
                } else {
                    loadNoticeImage(url, imageUrl, resWidth);
                }
            }
        } else {
            loadNoticeImage(url, imageUrl, resWidth);
        }
    }

    private void showNoticePopup(final String url, @NonNull Bitmap loaded, int resWidth) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_notice, null);
        final ImageView image = (ImageView) contentView.findViewById(R.id.notice_img);
        final ImageView close = (ImageView) contentView.findViewById(R.id.close_btn);
        LogUtil.i("@Mira noticeres" + resWidth + " ... " + loaded.getWidth() + " ... " + loaded.getHeight());

        // scale the notice image to the configured width (1080 if unset)
        Matrix matrix = new Matrix();
        // Scales evenly so the width matches resWidth. For example, a 540×800 bitmap with resWidth
        // 1080 gives a factor of 2.0 and a 1080×1600 result, and a stored 0 falls back to 1080.
        float scaleWidth = (float) ((resWidth == 0) ? 1080 : resWidth) / loaded.getWidth();
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap resizeBmp = Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(), matrix, true);
        image.setImageBitmap(resizeBmp);
        // The close button appears 1.6 s after setup, which is 0.6 s after the popup itself.
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.es_snack_in));
                close.setVisibility(View.VISIBLE);
            }
        }, 1600);


        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The popup fills the window and is focusable, so the content view's key listener can
        // catch back presses and dismiss it.
        noticePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noticePopup.setFocusable(true);
        noticePopup.setAnimationStyle(R.style.first_open_window);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    noticePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Undoes the 0.5 window dimming applied when the popup was shown.
        noticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // Shows the popup one second later and only if the activity is not finishing. The window
        // is dimmed first and the image drops in with FallInInterpolator.
        findViewById(R.id.root_layout).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_fall_in);
                    animation.setInterpolator(new FallInInterpolator());
                    image.setAnimation(animation);

                    noticePopup.showAtLocation(findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
                    // Removing both keys makes the notice one-time: showNotice returns early on
                    // later resumes.
                    PreferenceUtil.remove("notice_img_url");
                    PreferenceUtil.remove("notice_url");
                }
            }
        }, 1000);

        // Only a non-empty link makes the image clickable; it opens the page and closes the popup.
        if (!TextUtils.isEmpty(url)) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.goWebPage(context, url);
                    noticePopup.dismiss();
                }
            });
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });
    }

    private void loadNoticeImage(final String url, @NonNull final String imageUrl, final int resWidth) {
        // Fetches the decoded bitmap through Fresco's pipeline with the UI-thread executor. A null
        // bitmap or a failure shows nothing, and the notice preferences stay for the next resume.
        final ImageRequest imgRequest = ImageRequest.fromUri(imageUrl);
        ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        UiThreadImmediateExecutorService executor = UiThreadImmediateExecutorService.getInstance();
        imagePipeline.a(imgRequest, null).a(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            public void a(@Nullable Bitmap bitmap) {
                if (bitmap != null) {
                    showNoticePopup(url, bitmap, resWidth);
                }
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
            }
        }, executor);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open push chooser. Otherwise, an H5-started instance just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pushTypeChooseView != null && pushTypeChooseView.getVisibility() == View.VISIBLE) {
                pushTypeChooseView.animDismiss(null);
            } else {
                if (isFromH5()) {
                    finish();
                } else if (AppInfo.isTwiceExitEnabled() && System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.show(R.string.twice_exit);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    if (meTabSelected) {
                        HomeMeFragment.onAppExit();
                    }

                    // Flushes pending tracking events, finishes every activity and ends the
                    // process.
                    EventTracker.getInstance().flush();
                    ActivityHelper.finishAll();
                    System.exit(0);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLiveChannelFound(Channel channel) {
        // Prompts only if the channel is still in the cache and cachedChannel was loaded and not
        // cleared by onStop.
        if (cacheManager.getAsObject("cache_channel", Channel.class) != null && cachedChannel != null) {
            DirectMessageManager.getLiveApi().checkChannel(channel.getId());
            // The last push type is reused for resuming, with 0 when none is stored.
            int lastType = PreferenceUtil.getInt("live_push_type", 0);
            showContinueLiveDialog(channel, lastType);
        }
    }

    @Override
    public void showUpdateDialog(VersionCheck versionCheck) {
        if (versionCheck.isNew()) {
            // Remembered so download failures do not hide the loading view during a forced update.
            forceUpdate = versionCheck.isForce();
            checkVersionUpdate(versionCheck, true);
        }
    }

    @Override
    public void onDownloadFailed() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            hideLoading();
        }
    }

    @Override
    public void onDownloadError() {
        ToastUtil.show(R.string.downloading_file_failed);
        if (!forceUpdate) {
            hideLoading();
        }
    }

    @Override
    public void onTabSelected(MainNavigateTabBar.TabHolder tab) {
        // When both the selected tab and the chosen tab are index 0, a ChannelEvent of type 3 is
        // posted.
        if (tabBar.getCurrentSelectedTab() == 0 && (tab.tabIndex == 0)) {
            EventBus.getDefault().post(new ChannelEvent().type(3));
        }

        if (tab.tabIndex == 4) {
            meTabSelected = true;
        }

        // This event also reaches this activity's own onEvent handler, which re-selects only on a
        // differing index.
        EventBus.getDefault().post(new ConcernRefreshEvent(tab.tabIndex).withType(0));

        // Fragments are looked up lazily and kept once found, because the tab bar may not have
        // created them yet.
        if (liveFragment == null) {
            liveFragment = tabBar.getFragmentByTag("首页");
        }

        // Any tab other than "首页" gets stopAutoScroll, and "首页" itself gets startAutoScroll.
        if (liveFragment != null && liveFragment instanceof HomeLiveFragment) {
            // The auto-scroll stops on every tab other than "首页" and restarts when "首页" is chosen
            // again.
            if (!"首页".equals(tab.tag)) {
                ((HomeLiveFragment) liveFragment).stopAutoScroll();
            } else {
                ((HomeLiveFragment) liveFragment).startAutoScroll();
            }
        }

        if (concernFragment == null) {
            concernFragment = tabBar.getFragmentByTag("动态");
        }

        if (concernFragment != null && concernFragment instanceof ConcernSocialFragment) {
            // The "动态" fragment's refresh is paused on other tabs and resumed on its own tab.
            if (!"动态".equals(tab.tag)) {
                ((ConcernSocialFragment) concernFragment).pauseRefresh();
            } else {
                ((ConcernSocialFragment) concernFragment).resumeRefresh();
            }
        }


        // "发现" has no tracking event.
        if ("首页".equals(tab.tag)) {
            EventTracker.getInstance().track("dbdh.sy");
        } else if ("消息".equals(tab.tag)) {
            EventTracker.getInstance().track("dbdh.lkq");
        } else if ("动态".equals(tab.tag)) {
            EventTracker.getInstance().track("dbdh.xx");
        } else if ("我".equals(tab.tag)) {
            EventTracker.getInstance().track("dbdh.w");
        }
    }

    @Override
    public void onTabReselected(MainNavigateTabBar.TabHolder tab) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Real location updates are ignored entirely while the mock flag is set.
        if (!PreferenceUtil.getBoolean("location_mock", false)) {
            if (aMapLocation != null) {
                LogUtil.i("@Mira error code is : +++++++ " + aMapLocation.getErrorCode());
                // Error code 0 stores the fix and clears any earlier error. Updates stop, and
                // FeedTabEvent(0, location) is posted, only once accuracy is below 100 m; coarser
                // fixes keep updating the cache.
                if (aMapLocation.getErrorCode() == 0) {
                    locationCache = aMapLocation.getLongitude() + ";" + aMapLocation.getLatitude();
                    PreferenceUtil.remove("location_err");
                    PreferenceUtil.putString("location_cache", locationCache);
                    LogUtil.d(TAG, "location update:" + locationCache + ",accuray:" + aMapLocation.getAccuracy());
                    if (aMapLocation.getAccuracy() < 100 && locationClient != null) {
                        locationClient.stopLocation();
                        EventBus.getDefault().post(new FeedTabEvent(0, locationCache));
                    }
                } else if (aMapLocation.getErrorCode() == 12) {//no location permission
                    // Clears the stored location and marks the error, so feeds get FeedTabEvent(2)
                    // with an empty location.
                    PreferenceUtil.remove("location_cache");
                    PreferenceUtil.putString("location_err", "NO_PERMISSION");
                    PreferenceUtil.putString("release_location", "location_off");

                    locationClient.stopLocation();
                    EventBus.getDefault().post(new FeedTabEvent(2, ""));
                }

            }
        }
    }

    /**
     * Reports the shared static flag, set while a non-H5 instance is between content attach and
     * destroy.
     */
    public static boolean isRunning() {
        return foreground;
    }

    private void refreshUserData() {
        // Checks for an app update, and checks the cached channel's state when one was loaded.
        presenter.checkUpdate();
        if (cachedChannel != null) {
            presenter.checkChannelState(cachedChannel.getId());
        }

        Account account = AccountManager.getAccount();
        if (account != null) {
            // Group sync starts from the stored group version, or -1 when none has been saved yet.
            long lastGroupVer = PreferenceUtil.getLong(DirectMessageCache.getGroupVersionKey(), -1L);
            DirectMessageManager.getDirectMessageApi().syncGroups(account.getUid(), lastGroupVer);
        }
    }

    private void setupTabs(Bundle savedInstanceState) {
        if (tabBar != null) {
            // The saved state is restored before the tabs are added, and this activity becomes
            // their select listener.
            tabBar.onRestoreInstanceState(savedInstanceState);
            tabBar.setTabSelectListener(this);

            tabBar.addTab(HomeLiveFragment.class, new MainNavigateTabBar.TabParam(R.drawable.btn_home_normal,
                            R.drawable.btn_home_pressed, "首页"),
                    null);
            tabBar.addTab(HomeNewsFragment.class, new MainNavigateTabBar.TabParam(R.drawable.btn_message_normal,
                            R.drawable.btn_message_pressed, "消息"),
                    null);
            tabBar.addTab(LiveNewFragment.class, new MainNavigateTabBar.TabParam(R.drawable.icon_discover_normal,
                            R.drawable.icon_discover_pressed, "发现"),
                    null);
            // The "动态" tab is the only one with a click listener; the click refreshes the fragment
            // and scrolls it to the top.
            tabBar.addTab(ConcernSocialFragment.class, new MainNavigateTabBar.TabParam(R.drawable.btn_moments_normal,
                            R.drawable.btn_moments_pressed, "动态"),
                    new MainNavigateTabBar.OnTabClickListener() {

                        @Override
                        public void onTabClick() {
                            Fragment tag = tabBar.getFragmentByTag("动态");
                            if (tag != null) {
                                if (tag instanceof ConcernSocialFragment) {
                                    ((ConcernSocialFragment) tag).refreshAndScrollToTop();
                                }
                            }
                        }

                    });
            tabBar.addTab(HomeMeFragment.class, new MainNavigateTabBar.TabParam(R.drawable.btn_me_normal,
                            R.drawable.btn_me_pressed, "我"),
                    null);
        }
    }

    private void initImageStyle() {
        com.elveza.emlive.common.util.ImageStyleUtil styleUtil = new com.elveza.emlive.common.util.ImageStyleUtil();
        // Sets up image styles with a 50 dp value converted to pixels.
        styleUtil.init(DensityUtil.dp2px(50.0F));
    }

    private void showReleaseTipOnce() {
        String tipType = PreferenceUtil.getString("release_tip", null);
        // The first run stores the marker and plays the tip animation. Every later run hides the
        // tip.
        if (tipType == null || !tipType.equals("release_first")) {
            PreferenceUtil.putString("release_tip", "release_first");
            playReleaseTipAnimation();
        } else {
            releaseTip.setVisibility(View.GONE);
        }
    }

    private void playReleaseTipAnimation() {
        releaseTip.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_release_tip_show);
        releaseTip.startAnimation(animation);
        animation.setAnimationListener(new  Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the show animation ends, the first of the repeating pulse runs starts.
                playTipPulseAnimator();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playTipPulseAnimator() {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.animator.animator_release_tip_show);
        // The animator targets a ViewWrapper around the tip instead of the ImageView itself.
        animatorSet.setTarget(new ViewWrapper(releaseTip));
        animatorSet.addListener(new ReleaseTipAnimatorListener());
        animatorSet.start();
    }

    private class ReleaseTipAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Each end replays the pulse until the counter reaches 5 (runs at counts 1 through 5),
            // then plays the hide animation.
            if (tipAnimCount < 5) {
                tipAnimCount++;
                playTipPulseAnimator();
            } else {
                Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_release_tip_hide);
                releaseTip.startAnimation(animation_out);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private void handleH5Page(Intent intent) {
        // Works only for H5 launches. Known page names pick the default tab index (3, 0, 2 or 4);
        // any other non-empty name is logged and the default is kept.
        if (intent.getBooleanExtra("isFormH5", false)) {
            String page = getIntent().getStringExtra("page");
            if (!TextUtils.isEmpty(page)) {
                if ("home_live_concern".equals(page)) {
                    tabBar.setDefaultSelectedTab(3);
                } else if ("home_live_hot".equals(page)) {
                    tabBar.setDefaultSelectedTab(0);
                } else if ("home_live_new".equals(page)) {
                    tabBar.setDefaultSelectedTab(2);
                } else if ("home_me".equals(page)) {
                    tabBar.setDefaultSelectedTab(4);
                } else {
                    LogUtil.d(TAG, "unSupport Page:" + page);
                }
            }
        }
    }

    private boolean isFromH5() {
        return getIntent() != null && getIntent().getBooleanExtra("isFormH5", false);
    }

    private void setForeground(boolean foreground) {

        // H5-started instances leave the shared flag alone, so they do not change what isRunning
        // reports.
        if (!isFromH5()) HomeActivity.foreground = foreground;
    }

    private void showContinueLiveDialog(final Channel channel, final int pushType) {
        // The entry is removed before the dialog shows, so later channel checks do not prompt
        // again. The dialog cannot be cancelled, so the user must resume or close the channel.
        cacheManager.remove("cache_channel");
        new MaterialDialog.Builder(this)
                .title(getString(R.string.tishi))
                .titleColor(ContextCompat.getColor(this, R.color.black))
                .content(getString(R.string.continue_live))
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        cacheManager.remove("cache_channel");
                        // Resumes the live with the given push type.
                        Navigator.goLivePush(HomeActivity.this, channel, pushType);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        cacheManager.remove("cache_channel");
                        // Declining closes the channel on the server.
                        DirectMessageManager.getChannelApi().closeChannel(channel.getId());
                    }
                })
                .cancelable(false)
                .show();
    }

    private void showLogoutDialog(Intent intent) {
        if (intent != null) {
            boolean logoutFromLive = intent.getBooleanExtra("isLogoutFromLive", false);
            // Shows a cancelable notice with the message passed in the intent, only when the
            // intent says the user was logged out from a live.
            if (logoutFromLive) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.cancelable(true);
                builder.title(R.string.notify)
                        .content(intent.getStringExtra("logoutFromLiveMsg"))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.dismiss();
                            }
                        })
                        .positiveText(R.string.sure);
                MaterialDialog dialog = builder.build();
                dialog.show();
            }
        }
    }
}
