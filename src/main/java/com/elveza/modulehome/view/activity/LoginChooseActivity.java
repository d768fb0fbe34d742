/*
 * Login choice screen: a looping background video plays behind buttons for own-account, phone and
 * third-party login. Each login button sets a shared in-progress guard, and loginType records
 * which third-party route was taken. Results arrive as EventBus events handled on the posting
 * thread. SSO events become third-party login calls, and account events either open the auth page
 * or store the account. In the new version a stored account waits for one user-info event before
 * finishing; otherwise it opens the next page at once. The launch intent can finish the screen
 * immediately or auto-login from segue tokens, and six quick taps on the logo open an environment
 * switch dialog.
 */
package com.elveza.modulehome.view.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ZhiboThirdKeyUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MainThreadPoster;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.VideoFileCopier;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.GiftDownloadManager;
import com.elveza.emlive.sdk.gift.GiftResourceLoader;
import com.elveza.emlive.sdk.im.ImSessionCache;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlivesdkandroid.LiveVideoPlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.ActivityStack;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulehome.R;
import com.elveza.modulehome.init.AppInitializer;
import com.elveza.modulehome.presenter.ImLoginPresenter;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.vellebex.android.socialsdk.event.SocialSsoEvent;
import com.vellebex.android.socialsdk.model.SocialTokenInfo;
import com.vellebex.android.socialsdk.model.SocialUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录选择界面
 * 1。自有账户登录
 * 2。手机号账户登录
 * 3。第三方账号登录
 */
public class LoginChooseActivity extends LoginBaseActivity implements View.OnClickListener, PlayEventListener {
    private static final String TAG = LoginChooseActivity.class.getSimpleName();
    /**
     * Package-private so the generated injector can set it from the "uid" intent extra.
     */
    String uid;
    private EMLiveVideoView2 videoView;
    private LiveVideoPlayer videoPlayer;
    private View dongcaiLoginView;
    private View phoneLoginView;
    private View weixinLoginView;
    private View qqLoginView;
    private View weiboLoginView;
    private TextView lawLinkView;
    private TextView laborLawLinkView;
    private ConstraintLayout rootView;
    private String videoPath;
    private MaterialDialog debugDialog;
    /**
     * Holds "sina", "tencent" or "weixin" once a third-party button is used; the own-account and
     * phone buttons leave it unchanged.
     */
    public String loginType;
    /**
     * Guard for the login buttons. testAndSetLoginInProgress sets it and clearLoginInProgress clears it.
     * While it is true, the login buttons ignore taps.
     */
    private boolean loginInProgress = false;
    private boolean userEventHandled = false;//是否已处理 UserEvent
    private boolean accountSaved = false;//是否已保存帐户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        // Paired with the unregister in onDestroy; the @Subscribe handlers below only receive
        // events while registered.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.dl");
        // Runs after setContentView because shouldSkipLogin looks up R.id.rl_login in the inflated
        // layout.
        handleLaunchIntent();
    }

    //延时淡入根布局
    private void fadeInRootView() {
        // Starts after a 4000 ms delay and lasts 1000 ms, so the root view reaches full opacity
        // about 5 s after start().
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
        animator.setStartDelay(4000);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 播放背景视频
     */
    private void initVideo() {
        // The raw video is copied into the app's internal files directory, because the player is
        // given a file path.
        videoPath = getFilesDir().getAbsolutePath() + "/emVideo/loginbg.mp4";
        videoPlayer = new LiveVideoPlayer(AppContext.getAppContext());
        videoPlayer.setVideoView(videoView);
        // Autoplay is off; playback starts only once the copy below has finished.
        videoPlayer.setAutoPlay(false);
        videoPlayer.setRenderMode(1);
        videoPlayer.setStreamConfig(new StreamConfig());
        videoPlayer.setPlayEventListener(this);

        VideoFileCopier.copyRawToFile(this, R.raw.background_v, videoPath, new VideoFileCopier.CopyCallback() {
            @Override
            public void onComplete() {
                // Posts to the main thread so play runs there, whatever thread the copier calls
                // back on.
                MainThreadPoster.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        videoPlayer.play(videoPath, 5);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the view before resuming, since onDestroy is the only place that detaches it.
        videoPlayer.setVideoView(videoView);
        videoPlayer.resume();
        ImSessionCache.clear();
        // Coming back to this screen after a "weixin" login releases the guard, so the buttons
        // work again even when no SSO event cleared it.
        if ("weixin".equals(loginType)) {
            clearLoginInProgress();
        }
        if ("tencent".equals(loginType)) {
            hideProgressHud();
        }
        UmengAnalytics.pageStart("page_dl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_dl");
        videoPlayer.pause();
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        dongcaiLoginView = findViewById(R.id.login_dongcai);
        phoneLoginView = findViewById(R.id.login_phone);
        weixinLoginView = findViewById(R.id.login_weixin);
        qqLoginView = findViewById(R.id.login_qq);
        weiboLoginView = findViewById(R.id.login_weibo);
        lawLinkView = (TextView) findViewById(R.id.law);
        laborLawLinkView = (TextView) findViewById(R.id.labor_law);
        videoView = (EMLiveVideoView2) findViewById(R.id.videoview);
        rootView = (ConstraintLayout) findViewById(R.id.root_view);
    }

    @Override
    public void initData() {
        setupLogoClickListener();
        // Only disables the buttons in the new version; the click listeners below are attached
        // either way.
        disableButtons();
        dongcaiLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        lawLinkView.setOnClickListener(this);
        laborLawLinkView.setOnClickListener(this);
        initVideo();
        fadeInRootView();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a "sina" login forwards results to SocialSdk.
        if ("sina".equals(loginType)) {
            SocialSdk.handleActivityResult(this, requestCode, resultCode, data);
        }
        // Request code 9 is the one handleQqUrlResult uses to open the QQ H5 page. A result for 8,
        // 9 or 10 releases the guard, whatever the result code.
        if (requestCode == 9 || requestCode == 10 || requestCode == 8) {
            clearLoginInProgress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and view are detached before destroy, so no play events reach this
        // finishing activity.
        videoPlayer.setReleaseOnDetach(true);
        videoPlayer.setPlayEventListener(null);
        videoPlayer.setVideoView(null);
        videoPlayer.destroy();
        EventBus.getDefault().unregister(this);
        SocialSdk.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed without further handling.
        if (isFinishing()) {
            return true;
        }
        //按返回键关闭所有页面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //repeat count 为0时连续按视为一次按键操作
            ActivityStack.finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Only event 2006 is acted on; it sets the player's buffer time to 4000.
        switch (event) {
            case 2006:
                videoPlayer.setBufferTime(4000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        // Each login button first runs the guard and returns silently if a login is already
        // running. The two legal-link entries are not guarded.
        int id = v.getId();
        if (id == R.id.login_dongcai) {
            if (testAndSetLoginInProgress()) return;
            // Gift downloads are paused before any login flow starts.
            GiftDownloadManager.getInstance().pauseAll();
            ClickUtil.playClickAnimation(dongcaiLoginView);
            AppNavigator.openLogin(this);
            StatisticsManager.getInstance().putButtonData("dl.dcdl");
        } else if (id == R.id.login_phone) {
            if (testAndSetLoginInProgress()) return;
            GiftDownloadManager.getInstance().pauseAll();
            ClickUtil.playClickAnimation(phoneLoginView);
            AppNavigator.openLoginPhone(this);
            StatisticsManager.getInstance().putButtonData("dl.sjdl");
        } else if (id == R.id.login_weibo) {
            if (testAndSetLoginInProgress()) return;
            GiftDownloadManager.getInstance().pauseAll();
            loginType = "sina";
            SocialSdk.loginWeibo(this);
            StatisticsManager.getInstance().putButtonData("dl.wbdl");
        } else if (id == R.id.login_qq) {
            if (testAndSetLoginInProgress()) return;
            GiftDownloadManager.getInstance().pauseAll();
            loginType = "tencent";
            // Only requests the QQ login URL; handleQqUrlResult then opens it (account event 24).
            ApiLocator.getAccountApi().loginWithQq();
            StatisticsManager.getInstance().putButtonData("dl.QQdl");
        } else if (id == R.id.login_weixin) {
            if (testAndSetLoginInProgress()) return;
            // On this early return the guard is released at once. On the normal path it stays set
            // until an SSO event, onResume or an account result clears it.
            if (!WxApiHolder.getWxApi().isWXAppInstalled()) {
                ToastUtil.show(R.string.wechat_uninstall);
                clearLoginInProgress();
                return;
            }
            GiftDownloadManager.getInstance().pauseAll();
            loginType = "weixin";
            // The WeChat result comes back as a SocialSsoEvent, handled in onSSOBusEvent.
            SocialSdk.initWechat(getApplicationContext());
            StatisticsManager.getInstance().putButtonData("dl.wxdl");
        } else if (id == R.id.law) {
            ClickUtil.playClickAnimation(lawLinkView);
            AppNavigator.openWebPageWithTitle(this, H5UrlProvider.getAgreementUrl(), "");
        } else if (id == R.id.labor_law) {
            ClickUtil.playClickAnimation(laborLawLinkView);
            AppNavigator.openWebPageWithTitle(this, H5UrlProvider.getLaborUrl(), "");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSSOBusEvent(SocialSsoEvent event) {
        if (event == null) {
            return;
        }
        // Type 1 starts the server login but leaves the guard set; the account result handler
        // releases it. Types 3 and 4 release it here and show the error message, if there is one.
        switch (event.getType()) {
            case 1: {
                handleSsoLogin(event);
                break;
            }
            case 3:
            case 4: {
                clearLoginInProgress();

                Exception exception = event.getError();
                if (exception != null) {
                    ToastUtil.show(exception.getMessage());
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        // Each handler casts event.data to the response type of its event; types not listed are
        // ignored.
        switch (event.type) {
            case 21:
                handleAutoLoginResult(event);
                break;
            case 4:
                handleAccountResult(event);
                break;
            case 24:
                handleQqUrlResult(event);
                break;
            case 25:
                handleQqLoginResult(event);
                break;
            case 26:
                handleNeedInitLogin(event);
                break;
            case 9:
                handleTokenLogin(event);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        // Acts only in the new version, at most once, and only after saveAccount has stored an
        // account. Only the user info result (type 1) uses up the single chance; events of other
        // types are ignored.
        if (!VersionUtil.isNewVersion() || userEventHandled || !accountSaved) {
            return;
        }
        switch (event.type) {
            case 1:
                userEventHandled = true;
                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    // Result 1 opens the segue only when it came from H5; otherwise the screen
                    // just finishes. Both paths end this activity, since jumpToSegue calls finish.
                    if (response.getResult() == 1) {
                        if (pageSegue != null && pageSegue.isFormH5()) {
                            jumpToSegue(pageSegue);
                        } else {
                            finish();
                        }
                    } else {
                        ToastUtil.show(response.getMessage());
                        finish();
                    }
                } else {
                    ToastUtil.showError();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void handleAccountResult(AccountBase event) {
        // The guard is released before the outcome is checked, so success, server error and
        // failure all re-enable the buttons.
        clearLoginInProgress();
        if (event.success) {
            LoginResponse response = (LoginResponse) event.data;
            // Code 0 marks success; any other code shows the server's message and keeps the user
            // here.
            if (response.getCode() == 0) {
                AccountManager.login(response.getData());
                setUpAndOpenAfterLogin();
            } else {
                ToastUtil.show(response.getMsg());
            }
        } else {
            ToastUtil.showError();
        }
    }

    private void handleQqUrlResult(AccountBase event) {
        // On success the guard stays set while the H5 page is open; onActivityResult releases it
        // for request code 9.
        if (event.success) {
            GetLoginUrlForQQResponse response = (GetLoginUrlForQQResponse) event.data;
            if (response.getCode() == 0) {
                String url = response.getData().getThirdPartyLoginUrl();
                //处理返回LoginUrlForQQ
                AppNavigator.openH5ForResult(this, url, 9);
            } else {
                clearLoginInProgress();
                ToastUtil.show(response.getMsg());
            }
        } else {
            clearLoginInProgress();
            ToastUtil.showError();
        }
    }

    private void handleQqLoginResult(AccountBase event) {
        if (event.success) {
            // The uid carried in event.data is passed on to openQqLogin, and the guard stays set
            // until that call's account event arrives.
            if (event.code == 0) {
                String uid = (String) event.data;
                ApiLocator.getAccountApi().openQqLogin(uid);
            } else {
                ToastUtil.show("QQ登录失败");
                clearLoginInProgress();
            }
        } else {
            ToastUtil.showError();
            clearLoginInProgress();
        }
    }

    private void handleNeedInitLogin(AccountBase event) {
        clearLoginInProgress();
        if (event.success) {
            LoginResponse response = (LoginResponse) event.data;
            if (response.getCode() == 0) {
                Account account = response.getData();
                // An account that needs init is not stored here; the auth page gets its profile
                // fields and the segue instead.
                if (account.isNeedInit()) {
                    AppNavigator.openAuthPage(this, account.getDisplayName(), account.getGender(), account.getApiContext(),
                            account.getRegisterTime(), pageSegue);
                } else {
                    AccountManager.login(account);
                    setUpAndOpenAfterLogin();
                }
            } else {
                ToastUtil.show(response.getMsg());
            }
        } else {
            ToastUtil.showError();
        }
    }

    /**
     * In the needs-init path a blank name falls back to the segue's name, when there is a segue,
     * then to "" if still null.
     */
    private void handleAutoLoginResult(AccountBase event) {
        hideProgressHud();
        clearLoginInProgress();
        if (event.success) {
            final LoginResponse response = (LoginResponse) event.data;
            if (response.getCode() == 0) {
                final Account account = response.getData();
                // The init path also needs a non-null intent; otherwise the account is stored
                // directly.
                if (account.isNeedInit() && getIntent() != null) {
                    String displayName = account.getDisplayName();
                    int gender = account.getGender();
                    String apiContext = account.getApiContext();
                    String registerTime = account.getRegisterTime();
                    if (PhoneNumberUtil.isBlankTrimmed(displayName) && pageSegue != null) {
                        displayName = pageSegue.getDisplayName();
                    }
                    if (displayName == null) {
                        displayName = "";
                    }
                    // Any gender other than 2 becomes 1; for example 0 maps to 1 and 2 stays 2.
                    if (gender == 2) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    // The progress HUD shows while authorize runs. hideProgressHud at the top of
                    // this handler or handleTokenLogin dismisses it.
                    showProgressWithMessage(getResources().getString(R.string.auto_logining), true);
                    ApiLocator.getAccountApi().authorize(displayName, gender, apiContext, registerTime);
                } else {
                    // New version: store the account and wait for onUserEvent to finish the
                    // screen. Old version: store it and open the segue at once.
                    if (VersionUtil.isNewVersion()) {
                        saveAccount(account);
                    } else {
                        saveAccountAndJump(account, pageSegue);
                    }
                }
            } else {
                ToastUtil.show(response.getMsg());
            }
        } else {
            ToastUtil.showError();
        }
    }

    private void handleTokenLogin(AccountBase event) {
        // Hides the HUD but leaves the login guard as it is.
        hideProgressHud();

        if (event.success) {
            LoginResponse response = (LoginResponse) event.data;
            if (response.getCode() == 0) {
                Account account = response.getData();

                if (VersionUtil.isNewVersion()) {
                    saveAccount(account);
                } else {
                    saveAccountAndJump(account, pageSegue);
                }
            } else {
                ToastUtil.show(response.getMsg());
            }
        } else {
            ToastUtil.showError();
        }
    }

    /**
     * Test-and-set on the guard: it returns the previous value and leaves it true. The first tap
     * gets false and proceeds. Later taps get true until clearLoginInProgress clears it.
     */
    private boolean testAndSetLoginInProgress() {
        boolean wasInProgress = loginInProgress;
        loginInProgress = true;
        return wasInProgress;
    }

    private void clearLoginInProgress() {
        loginInProgress = false;
    }

    private void handleSsoLogin(SocialSsoEvent event) {
        String uid;
        String openId;
        String accessToken;
        // Platform 1 switches to code 200 with the Sina app id and platform 2 to 500 with the
        // WeChat app id. Any other platform keeps 100 with the QQ app id.
        String appId = ZhiboThirdKeyUtil.getQqAppId();
        //100：QQ，200：微博，500：微信
        int sdkType = 100;
        switch (event.getPlatform()) {
            case 1: {
                sdkType = 200;
                appId = ZhiboThirdKeyUtil.getSinaAppId();
                break;
            }
            case 2: {
                sdkType = 500;
                appId = ZhiboThirdKeyUtil.getWxAppId();
                break;
            }
            default: {
                break;
            }
        }
        SocialUserInfo userInfo = event.getUserInfo();
        uid = userInfo.getUserId();
        SocialTokenInfo tokenInfo = userInfo.getTokenInfo();
        accessToken = tokenInfo.getAccessToken();
        openId = tokenInfo.getOpenId();

        // By default the access token goes in the first id slot. For login type 2 it is replaced
        // with the WeChat open id.
        String openId1 = accessToken;
        if (userInfo.getLoginType() == 2) {
            //登录类型为 2 时使用 getWxOpenId() 的值
            openId1 = userInfo.getWxOpenId();
        }

        // Argument order: sdk type, access token or WeChat open id, app id, token open id, user
        // id.
        ApiLocator.getAccountApi()
                .loginWithThirdParty(sdkType, openId1, appId, openId, uid);

    }

    protected void handleLaunchIntent() {
        // Four outcomes: finish at once; clear login data after a kick-out; for an H5 segue, log
        // into IM and jump if already logged in, or start a token login if the segue has a utoken;
        // otherwise stay on the screen.
        if (shouldSkipLogin()) {
            finish();
        } else {
            if (getIntent() != null && getIntent().getBooleanExtra("isKickLogout", false)) {
                clearLoginData();
            } else {
                if (pageSegue != null && pageSegue.isFormH5()) {
                    LogUtil.d(TAG, "getIntent--isLogin:" + AccountManager.isLogin());
                    if (AccountManager.isLogin()) {
                        ImLoginPresenter.loginIm();
                        jumpToSegue(pageSegue);
                    } else if (PhoneNumberUtil.isNotBlank(pageSegue.getUtoken())) {
                        ApiLocator.getAccountApi().loginWithTokens(pageSegue.getCtoken(), pageSegue.getUtoken());
                        showProgressWithMessage(getResources().getString(R.string.auto_logining), true);
                    }
                }
            }
        }
    }

    /**
     * 判断是否跳过登录逻辑
     */
    private boolean shouldSkipLogin() {
        // The old version never skips. In the new version, without CHANGE_LIVE_URL, the login view
        // is hidden even when the result is false.
        if (VersionUtil.isNewVersion()) {
            boolean isChangeLiveUrl = false;
            if (getIntent() != null) {
                isChangeLiveUrl = getIntent().getBooleanExtra("CHANGE_LIVE_URL", false);

            }
            if (!isChangeLiveUrl) {//不是切换直播地址的intent
                //隐藏根布局
                View loginView = findViewById(R.id.rl_login);
                if (loginView != null) {
                    loginView.setAlpha(0);
                }
            }
            //不是切换直播地址，且没有页面参数或当前未登录且没有 utoken 时跳过
            return !isChangeLiveUrl && (pageSegue == null || (!AccountManager.isLogin() && PhoneNumberUtil.isBlankTrimmed(pageSegue.getUtoken())));
        }
        return false;
    }

    /**
     * 禁用登录相关的按钮
     */
    private void disableButtons() {

        // The old version leaves every button enabled.
        if (VersionUtil.isNewVersion()) {
            dongcaiLoginView.setEnabled(false);
            phoneLoginView.setEnabled(false);
            weixinLoginView.setEnabled(false);
            qqLoginView.setEnabled(false);
            weiboLoginView.setEnabled(false);
            lawLinkView.setEnabled(false);
            laborLawLinkView.setEnabled(false);
        }
    }

    private void saveAccount(Account account) {
        AccountManager.login(account);
        // Set before the initializer runs so onUserEvent will accept the next user-info event. All
        // three callbacks are empty.
        accountSaved = true;
        new AppInitializer(new AppInitializer.InitCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onLoadFailed() {
            }
        }).onAccountLogin(AccountManager.getAccount2());
    }

    /**
     * Holds the uptime of each of the last six logo taps, oldest first; zeros until six taps have
     * happened.
     */
    private long[] clickTimes = new long[6];//最近6次button点击时间

    private void setupLogoClickListener() {
        View logoView = findViewById(R.id.logo);
        assert logoView != null;
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录最近几次点击 logo 的时间
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                // Six taps within 2000 ms open the dialog: taps at 0, 300 … 1500 leave
                // clickTimes[0]=0 ≥ 1500−2000. The fresh array then needs six new taps before the
                // dialog can open again.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    debugDialog = buildDebugDialog();
                    debugDialog.show();

                    clickTimes = null;
                    clickTimes = new long[6];
                }
            }
        });
    }

    private MaterialDialog buildDebugDialog() {
        // Positive selects the test environment and negative the official one. Each then clears
        // gift resources behind a progress dialog. In the new version it then clears login data,
        // returns IS_TEST_URL to the caller and finishes; the old version logs out and exits.
        // Neutral only turns on debug logging.
        return new MaterialDialog.Builder(this)
                .title(EnvironmentSwitch.testMode ? "测试" : "正式")
                .content(EnvironmentSwitch.describeEnvironment())
                .positiveText("测试")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EnvironmentSwitch.useTestEnvironment();
                        ToastUtil.show("已切换到测试环境");
                        final MaterialDialog progressDialog = showClearCacheDialog();
                        GiftDataCache.resetAndClearRes(new GiftResourceLoader.ClearCallback() {
                            @Override
                            public void onFinished() {
                                progressDialog.dismiss();
                                if (VersionUtil.isNewVersion()) {
                                    BaseActivity.clearLoginData();
                                    Intent intent = new Intent();
                                    intent.putExtra("IS_TEST_URL", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    AppNavigator.logoutAndExit(LoginChooseActivity.this);
                                }
                            }
                        });
                    }
                })
                .negativeText("正式")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EnvironmentSwitch.useOfficialEnvironment();
                        ToastUtil.show("已切换到正式环境");
                        final MaterialDialog progressDialog = showClearCacheDialog();
                        GiftDataCache.resetAndClearRes(new GiftResourceLoader.ClearCallback() {
                            @Override
                            public void onFinished() {
                                progressDialog.dismiss();
                                if (VersionUtil.isNewVersion()) {
                                    BaseActivity.clearLoginData();
                                    Intent intent = new Intent();
                                    intent.putExtra("IS_TEST_URL", false);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    AppNavigator.logoutAndExit(LoginChooseActivity.this);
                                }
                            }
                        });
                    }
                })
                .neutralText("打开日志")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LogUtil.openLogAndWrite();
                        HttpClientManager.setLoggingEnabled(true);
                        ToastUtil.show("调试日志已打开");
                    }
                })
                .build();
    }

    private MaterialDialog showClearCacheDialog() {
        // An indeterminate, non-cancelable progress dialog; the caller must dismiss it in the
        // ClearCallback.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .cancelable(false)
                .content(R.string.clear_res_hint).build();
        materialDialog.show();
        return materialDialog;
    }
}
