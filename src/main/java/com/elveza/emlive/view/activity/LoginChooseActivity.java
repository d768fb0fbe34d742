/*
 * Presents the login choices and drives each route. A tap claims the loginInProgress guard and
 * starts a flow: it opens another login page, calls a social SDK helper, or requests a QQ login
 * URL. Results return through the EventBus onEvent overloads, dispatched by type. On success the
 * account is either saved and navigated onward, sent to new-user init, or, when embedded, saved
 * and synced. Embedded logins then wait for a single user info UserEvent to decide between
 * navigating and finishing. resetLoginState releases the guard and restores the WeChat and Weibo
 * buttons when a flow fails or a launched page returns.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.AppConfig;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.AppExitHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.presenter.impl.ImPresenter;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.GetLoginUrlForQQResponse;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.statistics.PageStatistics;
import com.elveza.emlive.util.AccountSyncTask;
import com.elveza.emlive.util.EnvConfig;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.contract.ActivityView;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

public class LoginChooseActivity extends LoginBaseActivity implements View.OnClickListener, ActivityView {

    private static final String TAG = LoginChooseActivity.class.getSimpleName();

    private View dongcaiLoginView;
    private View phoneLoginView;
    private View weixinLoginView;
    private View qqLoginView;
    private View weiboLoginView;
    private TextView lawView;
    private LoadingButton wechatButton;//微信登录
    private LoadingButton weiboButton;//微博登录
    /**
     * Set to "sina", "tencent" or "weixin" when that route starts and never cleared here, so
     * onResume and onActivityResult act on the most recently chosen route.
     */
    public String loginType;//三方登录来源
    /**
     * Set by markLoginStarted when a flow starts and cleared only by resetLoginState, so a second tap is
     * ignored until the current flow ends.
     */
    private boolean loginInProgress = false;
    /**
     * One-shot flag: only the first user info UserEvent (type 1) after applyAccount is acted on.
     */
    private boolean userEventHandled = false;
    /**
     * Set only by applyAccount; until then onEvent(UserEvent) ignores every user event, so user
     * info results that arrive before an embedded login cannot close the page.
     */
    private boolean accountApplied = false;

    private MaterialDialog debugDialog;

    /**
     * Uptime stamps of the last six logo taps, oldest at index 0; the array starts zero-filled.
     */
    private long[] clickTimes = new long[6];


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose);
        // Registered before handleLaunchIntent so that results of the automatic login it may start
        // reach this activity. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        sessionData.setSessionOrder("page.dl");
        handleLaunchIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen after the WeChat route restores its button and releases the
        // guard; for QQ only the progress dialog is hidden and the guard stays set.
        if ("weixin".equals(loginType)) {
            resetLoginState();
        }
        if ("tencent".equals(loginType)) {
            hideProgress();
        }
        PageStatistics.onPageStart("page_dl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("page_dl");
    }

    @Override
    public void initTitleBar() {
        setTitleBarVisible(false);
    }

    @Override
    public void findViews() {
        dongcaiLoginView = findViewById(R.id.login_dongcai);
        phoneLoginView = findViewById(R.id.login_phone);
        weixinLoginView = findViewById(R.id.login_weixin);
        wechatButton = (LoadingButton) findViewById(R.id.wechat);
        weiboButton = (LoadingButton) findViewById(R.id.weibo);
        qqLoginView = findViewById(R.id.login_qq);
        weiboLoginView = findViewById(R.id.login_weibo);
        lawView = (TextView) findViewById(R.id.law);
    }

    @Override
    public void setupViews() {
        // Underlines the law link text; paint may be null, hence the check.
        TextPaint paint = lawView.getPaint();
        if (paint != null) {
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            paint.setAntiAlias(true);
        }
        setupDebugSwitch();

        // Only acts in embedded mode; the listeners set below make the views clickable but leave
        // them disabled, so taps still do nothing.
        disableLoginViews();

        dongcaiLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        lawView.setOnClickListener(this);
    }

    /**
     * 设置状态栏为透明
     */
    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    /**
     * 修改背景
     */
    @Override
    protected void setupBackground() {
        setContentBackgroundRes(R.drawable.img_bg_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the "sina" route the raw activity result is forwarded to a_2.a before the
        // request-code check.
        if ("sina".equals(loginType)) {
            com.vellebex.android.socialsdk.a_2.a(this, requestCode, resultCode, data);
        }
        // Request code 9 is the one onQqUrlResult uses to open the QQ page, so returning from it
        // releases the guard; codes 8 and 10 are treated the same way.
        if (requestCode == 9 || requestCode == 10 || requestCode == 8) {
            resetLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        com.vellebex.android.socialsdk.a_2.b();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed so a Back press cannot start a second exit.
        if (isFinishing()) {
            return true;
        }
        // Only the first Back press (repeat count 0) exits the whole app; Back repeats and other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            AppExitHelper.exitApp();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every login option first calls markLoginStarted, and a true result means a flow is
        // already running, so the tap is dropped; the law link has no guard.
        if (id == R.id.login_dongcai) {
            if (markLoginStarted()) {
                return;
            }
            ClickUtil.playClickAnimation(dongcaiLoginView);
            IntentRouter.openDongcaiLogin(this);
            EventTracker.getInstance().track("dl.dcdl");
        } else if (id == R.id.login_phone) {
            if (markLoginStarted()) {
                return;
            }
            ClickUtil.playClickAnimation(phoneLoginView);
            IntentRouter.openPhoneLogin(this);
            EventTracker.getInstance().track("dl.sjdl");
        } else if (id == R.id.login_weibo) {
            if (markLoginStarted()) {
                return;
            }
            weiboButton.showLoading();
            loginType = "sina";
            com.vellebex.android.socialsdk.a_2.a(this);
            EventTracker.getInstance().track("dl.wbdl");
        } else if (id == R.id.login_qq) {
            if (markLoginStarted()) {
                return;
            }
            // QQ shows no loading state; it continues in onQqUrlResult once the URL request
            // answers.
            loginType = "tencent";
            DirectMessageManager.getInstance().requestQqLoginUrl();
            EventTracker.getInstance().track("dl.QQdl");
        } else if (id == R.id.login_weixin) {
            if (markLoginStarted()) {
                return;
            }
            // Loading is shown before the install check, so the missing-app path must restore the
            // button through resetLoginState.
            wechatButton.showLoading();
            if (!com.vellebex.android.socialsdk.d.a().isWXAppInstalled()) {
                ToastUtil.showToast(R.string.wechat_uninstall);
                resetLoginState();
                return;
            }
            loginType = "weixin";
            com.vellebex.android.socialsdk.a_2.c(this.getApplicationContext());
            EventTracker.getInstance().track("dl.wxdl");
        } else if (id == R.id.law) {
            ClickUtil.playClickAnimation(lawView);
            IntentRouter.openLawPage(this, AppConfig.getLawUrl(), "");
        }
    }

    @Override
    public void refreshView() {

    }

    /**
     * Type 1 passes the SDK result on to the server login; types 3 and 4 end the flow and show the
     * exception message when one is present. Any other type is ignored and leaves the guard set.
     */
    public void onEvent(com.vellebex.android.socialsdk.b.a_2 event) {
        if (event != null) {
            switch (event.b()) {
                case 1: {
                    handleSocialResult(event);
                    break;
                }
                case 3:
                case 4:
                    resetLoginState();
                    Exception exception = event.d();
                    if (exception != null) {
                        ToastUtil.showToast(exception.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Routes login results to the handler for each flow; types not listed are ignored. Type 24
     * answers the QQ URL request and type 25 carries the QQ access token.
     */
    public void onEvent(LoginEvent loginEvent) {
        switch (loginEvent.type) {
            case 4: {
                handleLoginResult(loginEvent);
                break;
            }
            case 9: {
                onLoginResult(loginEvent);
                break;
            }
            case 21: {
                onThirdPartyLoginResult(loginEvent);
                break;
            }
            case 24: {
                onQqUrlResult(loginEvent);
                break;
            }
            case 25: {
                onQqTokenResult(loginEvent);
                break;
            }
            case 26: {
                onNewUserLoginResult(loginEvent);
                break;
            }
        }
    }

    public void onEvent(final UserEvent userEvent) {
        // User info results only drive navigation in embedded mode, where applyAccount saves the
        // account without navigating.
        if (!NetworkUtil2.isEmbedded()) {
            return;
        }
        if (userEventHandled || !accountApplied) {
            return;
        }
        // Only the user info result (type 1) uses up the one shot; other types are ignored.
        switch (userEvent.type) {
            case 1: {
                userEventHandled = true;
                if (userEvent.success) {
                    UserResponse response = (UserResponse) userEvent.data;
                    // Result 1 returns to the H5 caller through segue when it came from H5,
                    // otherwise just closes. Any other result shows the server message and closes,
                    // and a failed request shows a default error and closes.
                    if (response.getResult() == 1) {
                        if (segue != null && segue.isFormH5()) {
                            navigateTo(segue);
                        } else {
                            finish();
                        }
                    } else {
                        ToastUtil.showToast(response.getMessage());
                        finish();
                    }
                } else {
                    ToastUtil.showDefaultError();
                    finish();
                }
            }
            break;
        }
    }

    private void handleLoginResult(LoginEvent loginEvent) {
        // The guard is released before anything else because this result ends the flow whether it
        // succeeded or not.
        resetLoginState();
        if (loginEvent.success) {
            LoginResponse loginResponse = (LoginResponse) loginEvent.data;
            // Code 0 saves the account and goes to the main screen; any other code only shows the
            // server message and leaves the user here.
            if (loginResponse.getCode() == 0) {
                AccountManager.saveAccount(loginResponse.getData());
                goToMainAfterLogin();
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showDefaultError();
        }
    }

    //跳转QQ登录
    private void onQqUrlResult(LoginEvent loginEvent) {
        // On success the guard stays set while the QQ page is open under request code 9, and
        // onActivityResult releases it on return. Both failure paths release it here.
        if (loginEvent.success) {
            GetLoginUrlForQQResponse getLoginUrlForQQResponse = (GetLoginUrlForQQResponse) loginEvent.data;
            if (getLoginUrlForQQResponse.getCode() == 0) {
                IntentRouter.openThirdPartyLogin(this, getLoginUrlForQQResponse.getData().getThirdPartyLoginUrl(), 9);
            } else {
                resetLoginState();
                ToastUtil.showToast(getLoginUrlForQQResponse.getMsg());
            }
        } else {
            resetLoginState();
            ToastUtil.showDefaultError();
        }
    }

    private void onQqTokenResult(LoginEvent qqTokenLoginEvent) {
        if (qqTokenLoginEvent.success) {
            // resultCode 0 means a token was obtained; the guard is kept for the follow-up token
            // login, and any other code ends the flow.
            if (qqTokenLoginEvent.resultCode == 0) {
                String qqAccessToken = (String) qqTokenLoginEvent.data;
                DirectMessageManager.getInstance().loginWithQqToken(qqAccessToken);
            } else {
                ToastUtil.showToast("QQ登录失败");
                resetLoginState();
            }
        } else {
            ToastUtil.showDefaultError();
            resetLoginState();
        }
    }

    private void onNewUserLoginResult(LoginEvent loginEvent) {
        resetLoginState();
        if (loginEvent.success) {
            LoginResponse loginResponse = (LoginResponse) loginEvent.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                // Accounts flagged isNeedInit are not saved here; their registration details and
                // segue go to the new-user init page. Other accounts are saved and sent to the
                // main screen.
                if (account.isNeedInit()) {
                    IntentRouter.openNewUserInit(this, account.getDisplayName(), account.getGender(), account.getApiContext(), account.getRegisterTime(), segue);
                } else {
                    AccountManager.saveAccount(account);
                    goToMainAfterLogin();
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showDefaultError();
        }
    }

    /**
     * 第三方登录
     *
     * @param loginEvent
     */
    private void onThirdPartyLoginResult(LoginEvent loginEvent) {
        hideProgress();
        resetLoginState();
        if (loginEvent.success) {
            LoginResponse loginResponse = (LoginResponse) loginEvent.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                // New accounts are registered automatically. The nickname falls back from the
                // account's display name to segue's display name, then to "" when still null.
                if (account.isNeedInit() && getIntent() != null) {
                    String nickname = account.getDisplayName();
                    int genderTmp = account.getGender();
                    String apiContext = account.getApiContext();
                    String registerTime = account.getRegisterTime();
                    if (StringUtil.isEmpty(nickname) && segue != null) {
                        nickname = segue.getDisplayName();
                    }
                    if (nickname == null) {
                        nickname = "";
                    }
                    // Only 2 is kept; any other gender value, for example 0 or 3, is sent as 1.
                    int gender = genderTmp == 2 ? 2 : 1;
                    // The guard was already released above, so only this progress dialog marks the
                    // pending registration.
                    showProgress(getResources().getString(R.string.auto_logining), true);
                    DirectMessageManager.getInstance().registerNewUser(nickname, gender, apiContext, registerTime);
                } else {
                    // Embedded mode saves and syncs without navigating and waits for
                    // onEvent(UserEvent); otherwise the base class saves the account and moves on
                    // with segue.
                    if (NetworkUtil2.isEmbedded()) {
                        //内嵌直接请求数据
                        applyAccount(account);
                    } else {
                        saveAccountAndNavigate(account, segue);
                    }
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showDefaultError();
        }
    }

    private void onLoginResult(LoginEvent loginEvent) {
        // Hides any progress dialog first. Unlike the third-party path, it does not reset the
        // guard and does not check isNeedInit.
        hideProgress();
        if (loginEvent.success) {
            LoginResponse loginResponse = (LoginResponse) loginEvent.data;
            if (loginResponse.getCode() == 0) {
                Account account = loginResponse.getData();
                if (NetworkUtil2.isEmbedded()) {
                    //内嵌直接请求数据
                    applyAccount(account);
                } else {
                    saveAccountAndNavigate(account, segue);
                }
            } else {
                ToastUtil.showToast(loginResponse.getMsg());
            }
        } else {
            ToastUtil.showDefaultError();
        }
    }

    /**
     * 标记登录流程已开始
     *
     * @return 此前是否已有登录流程在进行
     */
    private boolean markLoginStarted() {
        // Example: the first tap reads false, stores true and returns false, so the flow proceeds.
        // A second tap before resetLoginState reads true and is dropped.
        boolean tmpLoginInProgress = loginInProgress;
        loginInProgress = true;
        return tmpLoginInProgress;
    }

    /**
     * 跳转后，返回
     */
    private void resetLoginState() {
        //从登录页面返回，设置button显示为微信/微博，
        weiboButton.showButtonText();
        wechatButton.showButtonText();
        loginInProgress = false;
    }

    //三方登录
    private void handleSocialResult(com.vellebex.android.socialsdk.b.a_2 shareEvent) {
        // The platform code chooses the login type and way sent to the server. Platform 1 gives
        // 200 with c_2.d, platform 2 gives 500 with c_2.a, and any other value, for example 0,
        // keeps 100 with c_2.c.
        int thirdPartyLoginType = 100;
        String way = com.vellebex.android.socialsdk.c_2.c;
        int platform = shareEvent.a();
        if (platform == 1) {
            thirdPartyLoginType = 200;
            way = com.vellebex.android.socialsdk.c_2.d;
        } else if (platform == 2) {
            thirdPartyLoginType = 500;
            way = com.vellebex.android.socialsdk.c_2.a;
        }

        com.vellebex.android.socialsdk.model.b_2 shareContent = shareEvent.c();
        String title = shareContent.b();
        com.vellebex.android.socialsdk.model.a_2 author = shareContent.f();
        String nickName = author.a();
        String avatarUrl = author.b();
        // When the content's a() returns 2, the nickname comes from its h() instead of the author.
        if (shareContent.a() == 2) {
            nickName = shareContent.h();
        }
        DirectMessageManager.getInstance().thirdPartyLogin(thirdPartyLoginType, nickName, way, avatarUrl, title);
    }

    /**
     * The checks run in order. An embedded launch with no usable login closes the page, and a
     * kick-logout intent clears the session. An H5 segue navigates at once when already logged in,
     * or starts an automatic token login when it carries a utoken. Otherwise the screen simply
     * stays up for manual login.
     */
    protected void handleLaunchIntent() {
        if (shouldCloseWhenEmbedded()) {
            finish();
        } else if (getIntent() != null && getIntent().getBooleanExtra("isKickLogout", false)) {
            logoutCleanup();
        } else if (segue != null && segue.isFormH5()) {
            LogUtil.d(TAG, "getIntent--isLogin:" + AccountManager.isLogin());
            if (AccountManager.isLogin()) {
                ImPresenter.init();
                navigateTo(segue);//已登录，直接跳转
            } else {//有ut时用ct和ut自动登录
                if (StringUtil.isNotEmpty(segue.getUtoken())) {
                    DirectMessageManager.getInstance().loginWithTokens(segue.getCtoken(), segue.getUtoken());
                    showProgress(getResources().getString(R.string.auto_logining), true);
                }
            }
        }
    }

    /**
     * 内嵌时隐藏登录界面，并判断是否没有可用的登录信息
     *
     * @return true 需要直接关闭页面
     */
    private boolean shouldCloseWhenEmbedded() {
        boolean isInvalidAccount = false;
        if (!NetworkUtil2.isEmbedded()) {
            return isInvalidAccount;
        }
        boolean isChangeLiveUrl = false;
        if (getIntent() != null) {
            isChangeLiveUrl = getIntent().getBooleanExtra("CHANGE_LIVE_URL", false);
        }
        // Unless the intent asks to change the live URL, the login layout is made fully
        // transparent, so an embedded launch never shows the choices.
        if (!isChangeLiveUrl) {
            View view = findViewById(R.id.rl_login);
            if (view != null) {
                view.setAlpha(0);
            }
        }

        // Close when there is no segue, or when the user is logged out and segue has no utoken.
        // Example: segue present, logged out, empty utoken gives true. A CHANGE_LIVE_URL launch
        // never closes here.
        if (!isChangeLiveUrl && (segue == null || !AccountManager.isLogin()
                && StringUtil.isEmpty(segue.getUtoken()))) {
            isInvalidAccount = true;//判空
        }
        return isInvalidAccount;
    }

    private void disableLoginViews() {
        if (NetworkUtil2.isEmbedded()) {
            dongcaiLoginView.setEnabled(false);
            phoneLoginView.setEnabled(false);
            weixinLoginView.setEnabled(false);
            qqLoginView.setEnabled(false);
            weiboLoginView.setEnabled(false);
            lawView.setEnabled(false);
        }
    }

    private void applyAccount(Account account) {
        // The account is saved and accountApplied set before the sync starts, so a user info
        // UserEvent that follows is accepted. Both callbacks are empty, which leaves closing the
        // page to onEvent(UserEvent).
        AccountManager.saveAccount(account);
        accountApplied = true;
        new AccountSyncTask(new AccountSyncTask.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        }).execute(AccountManager.getAccount());
    }

    // 2 秒内连续点击 logo 6 次弹出环境切换对话框
    private void setupDebugSwitch() {
        View logoView = findViewById(R.id.logo);
        assert logoView != null;
        logoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shift the window one slot left and stamp the newest tap at the end. The dialog
                // opens when the oldest of the six stamps is within 2000 ms of now. Example: taps
                // at 0, 300, ..., 1500 ms leave index 0 at 0 with now at 1500, so it opens. The
                // zero-filled start only matches while uptime is under 2000 ms.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000L)) {
                    debugDialog = buildDebugDialog();
                    debugDialog.show();
                    clickTimes = null;
                    // A fresh zero array restarts the count, so the next dialog needs six new
                    // taps.
                    clickTimes = new long[6];
                }
            }
        });
    }

    private MaterialDialog buildDebugDialog() {
        // The title shows the current environment; positive switches to test and negative to
        // formal. Both clear the saved giftVersion preference. Embedded, they then log out and
        // return RESULT_OK with IS_TEST_URL to the caller; otherwise they reopen the login page
        // and close this one so it starts against the new environment.
        return new MaterialDialog.Builder(this)
                .title(EnvConfig.isTest ? "测试" : "正式")
                .content(EnvConfig.getEnvName())
                .positiveText("测试").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EnvConfig.switchToTest();
                        ToastUtil.showToast("已切换到测试环境");
                        PrefUtil.remove("giftVersion");
                        if (NetworkUtil2.isEmbedded()) {
                            logoutCleanup();
                            Intent intent = new Intent();
                            intent.putExtra("IS_TEST_URL", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            IntentRouter.openLoginPage(LoginChooseActivity.this);

                            finish();
                        }
                    }
                }).negativeText("正式").onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EnvConfig.switchToFormal();
                        ToastUtil.showToast("已切换到正式环境");
                        PrefUtil.remove("giftVersion");
                        if (NetworkUtil2.isEmbedded()) {
                            logoutCleanup();
                            Intent intent = new Intent();
                            intent.putExtra("IS_TEST_URL", false);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            IntentRouter.openLoginPage(LoginChooseActivity.this);
                            finish();
                        }
                    }
                }).build();
    }
}
