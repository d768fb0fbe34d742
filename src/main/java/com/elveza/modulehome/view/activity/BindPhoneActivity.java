/*
 * Binds a phone number to the signed-in account, either through a carrier token (the default mode)
 * or through an SMS code typed by the user. Network work goes through PhoneBindPresenter, whose
 * results come back through the LoginView callbacks at the bottom; user-info replies arrive as
 * EventBus events. When launched with the flag_from_login extra, the screen first checks the bind
 * status and skips to finishBinding if it is already 1, and Back then logs out. A failed carrier
 * token switches to SMS mode and sends a code automatically, and sending may demand an image
 * captcha through a dialog.
 */
package com.elveza.modulehome.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZhiboThirdKeyUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cmic.sso.sdk.b.b;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.MainThreadPoster;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.logic.manager.SessionStateManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulehome.R;
import com.elveza.modulehome.callback.UpdateCallback;
import com.elveza.modulehome.presenter.PhoneBindPresenter;
import com.elveza.modulehome.view.LoginView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 绑定手机号界面（分本地验证码和授权码登录）
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private EditText phoneInput;
    private Button sendSmsButton;
    private EditText smsInput;
    private Button loginButton;
    private MaterialDialog verifyDialog;
    private ImageView verifyImage;
    private LoadingButton verifyLoading;
    private EditText verifyInput;
    private RelativeLayout authCodeRow;
    private RelativeLayout lineOneRow;
    private TextView verifyTipView;
    private ImageView backButton;
    private TextView changeButton;

    private boolean dongcaiFlag;
    private View stubView;

    private String phoneNumber;
    /**
     * Default country code. onActivityResult replaces it, and isPhoneValid applies the stricter
     * mobile-number check only while it equals "0042".
     */
    private String countryCode = "0042";
    private String smsCode;

    /**
     * Set true only by a successful send in showSmsResponse; SMS-mode login refuses to proceed
     * until then.
     */
    private boolean smsCodeSent = false;

    // 验证码倒计时
    private Timer countdownTimer;
    /**
     * Seconds left on the resend countdown. isCounting stays true while it runs, so typing in the
     * phone field does not re-enable the send button early.
     */
    private int countdownSeconds;
    private boolean isCounting;

    // 是否使用短信验证码模式登录
    private boolean isAuthCodeMode;

    // 输入的图片验证码
    private String verifyCode;
    // 图片验证码上下文
    private String imageCodeContext;

    // 本地验证码登录，需要的 apiContext和 codeContext
    private String apiContext, codeContext;


    /**
     * Created in onCreate and unregistered in onDestroy. Every send, captcha, bind and
     * carrier-verify request goes through it.
     */
    private UpdateCallback presenter;
    /**
     * Kept so onUserEvent can match the reply by request id and ignore other user events.
     */
    private EMRequest userRequest;

    /**
     * 中国电信认证
     */
    private cn.a.a.a.a.b.TelecomAuth ctgAuthClient;
    /**
     * 中国移动认证
     */
    private com.cmic.sso.sdk.b.a_2 cmccAuthClient;
    /**
     * Non-empty when opened from the login flow. It turns off slide-back, makes Back sign out, and
     * routes success through finishBinding instead of returning RESULT_OK.
     */
    private String fromLoginFlag;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不显示进入动画
        overridePendingTransition(0, 0);

        fromLoginFlag = getIntent().getStringExtra("flag_from_login");
        dongcaiFlag = getIntent().getBooleanExtra("flag_account_dongcai", false);

        if (!TextUtils.isEmpty(fromLoginFlag)) {
            disableSlideBack();
        }

        // 注册EventBus
        EventBus.getDefault().register(this);

        // 电信认证初始化
        ctgAuthClient = cn.a.a.a.a.b.TelecomAuth.getInstance();
        ctgAuthClient.init(this, ZhiboThirdKeyUtil.getCTGKey(), ZhiboThirdKeyUtil.getCTGSecret());
        // 移动认证初始化
        cmccAuthClient = com.cmic.sso.sdk.b.a_2.a(this);
        cmccAuthClient.a(EnvironmentSwitch.testMode);

        // 设置布局文件
        super.onCreate(savedInstanceState);
        // Only a ViewStub is laid out at first. The bind form is inflated later, either directly
        // below or after the bind-status check.
        setContentView(R.layout.stubview_bind_phone);

        // 初始化presenter
        presenter = new PhoneBindPresenter(this);


        // Direct entry shows the form at once. From the login flow, the cached user is used only
        // when its id matches the account uid; otherwise the user info is fetched and onUserEvent
        // finishes the decision.
        if (TextUtils.isEmpty(fromLoginFlag)) {
            ViewStub bindPhoneView = (ViewStub) findViewById(R.id.stub_bind_phone);
            // stubView guards against inflating the stub twice, since a ViewStub can be inflated
            // only once.
            if (stubView == null) {
                stubView = bindPhoneView.inflate();
            }
            bindViews(stubView);
        } else {
            if (UserManager.getUser2() != null && AccountManager.getAccount2() != null
                    && UserManager.getUser2().getId().equals(AccountManager.getAccount2().getUid())) {
                // 判断登录用户与本地用户是否一致，一致才进行状态更新
                handleBindStatus(UserManager.getUser2().getMobPhoneActed());
            } else if (AccountManager.getAccount2() != null) {
                // 不一致，重新请求
                userRequest = ApiLocator.getUserApi().getUserInfo(AccountManager.getAccount2().getUid());
            }

        }
    }




    /**
     * Status 1 means the phone is already bound, so the screen closes through finishBinding. Any
     * other value shows the bind form.
     */
    private void handleBindStatus(int mobilePhoneBindStatus) {
        if (mobilePhoneBindStatus == 1) {
            finishBinding();
        } else {
            ViewStub bindPhoneView = (ViewStub) findViewById(R.id.stub_bind_phone);
            if (stubView == null) {
                stubView = bindPhoneView.inflate();
            }
            bindViews(stubView);
        }
    }

    private void finishBinding() {
        // The key includes the current version name ("flag_em_bind_phone_" followed by it), so the
        // flag is kept per app version. onBackPressed resets the same key.
        PrefUtil.putBoolean("flag_em_bind_phone_" + VersionUtil.getVersionName(), false);
        // 跳转
        AppNavigator.openLoginOrHome(BindPhoneActivity.this);
        finish();
    }


    /**
     * 关闭时不显示动画
     */
    @Override
    public void finish() {
        // Called before super.finish so the closing transition has no animation, matching the
        // suppressed enter animation in onCreate.
        overridePendingTransition(0, 0);
        super.finish();
    }


    private void bindViews(View view) {
        // These rows are found on the activity rather than on the inflated stub view, unlike the
        // inputs below. refreshLoginMode needs all of them assigned.
        lineView = findViewById(R.id.view_line);
        verifyTipView = (TextView) findViewById(R.id.tv_verify_tip);
        lineOneRow = (RelativeLayout) findViewById(R.id.rl_line_one);

        phoneInput = (EditText) view.findViewById(R.id.phone_number);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString().trim();
                // During the countdown the send button stays disabled whatever the number is;
                // stopCountdown re-enables it.
                if (!isCounting) {
                    updateSendButton();
                }

                // 非验证码模式下，按手机号更新登录按钮状态
                if (!isAuthCodeMode) {
                    // In carrier mode a valid phone number alone enables login. In SMS mode the
                    // button follows the SMS-code watcher instead.
                    updateLoginButton();
                }
            }
        });
        KeyboardUtil.showKeyboard(phoneInput);

        sendSmsButton = (Button) view.findViewById(R.id.sendSms);
        sendSmsButton.setOnClickListener(this);
        sendSmsButton.setEnabled(false);

        smsInput = (EditText) view.findViewById(R.id.sms_code);
        smsInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Login is enabled when both the code and the phone number are non-empty. Phone
                // validity is checked later, in onClick, on submit.
                smsCode = s.toString().trim();
                // 输入的验证码不为空，且手机号不为空
                if (!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(phoneNumber)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        loginButton = (Button) view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        changeButton = (TextView) findViewById(R.id.tv_change);
        authCodeRow = (RelativeLayout) findViewById(R.id.rl_auth_code);


        changeButton.setOnClickListener(this);
        // Applies the current mode to the views just found, so it must come after all of them are
        // assigned.
        refreshLoginMode();
    }


    /**
     * 用户信息EventBus
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase userBase) {
        // Ignores user events that are not the reply to userRequest, and within that reply handles
        // only type 1.
        if (userRequest != null && userRequest.id == userBase.requestId) {
            switch (userBase.type) {
                case 1:
                    if (userBase.success) {
                        UserResponse userResponse = (UserResponse) userBase.data;
                        if (userResponse.getResult() == 1) {
                            // The bind status is read from UserManager's cached user, not from the
                            // response object. A failed request or a result other than 1 closes
                            // the screen with a message.
                            handleBindStatus(UserManager.getUser2().getMobPhoneActed());
                        } else {
                            finish();
                            ToastUtil.show(userResponse.getMessage());
                        }
                    } else {
                        // 请求失败
                        finish();
                        ToastUtil.showRequestFailed();
                    }
                    break;
            }
        }
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        // From the login flow, leaving without binding clears the session, logs out and resets the
        // per-version bind flag before closing.
        if (!TextUtils.isEmpty(fromLoginFlag)) {
            SessionStateManager.clear();
            AccountManager.logout2();
            PrefUtil.putBoolean("flag_em_bind_phone_" + VersionUtil.getVersionName(), false);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 初始化标题内容 子类复写
     */
    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    /**
     * 初始化视图 子类复写
     */
    @Override
    public void initViews() {
    }

    /**
     * 初始化数据 子类复写
     */
    @Override
    public void initData() {
    }

    /**
     * 选择国家/地区后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is the request code this handler expects back from the country picker. Any other
        // result only reaches the super call.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("extra_country");
            countryCode = country.getId();
            // Revalidates because isPhoneValid depends on countryCode; for example, switching away
            // from "0042" makes any non-empty number valid.
            updateSendButton();
            KeyboardUtil.showKeyboard(phoneInput);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放presenter
        presenter.unregister();
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
        // stopCountdown writes to sendSmsButton, which is assigned only once the stub form has
        // been bound, so it is skipped when the form never appeared.
        if (sendSmsButton != null) {
            stopCountdown();
        }
    }



    private void sendSmsCode() {
        // Reads the field directly instead of relying on the watcher's value. The reply arrives in
        // showSmsResponse.
        phoneNumber = phoneInput.getText().toString().trim();
        if (!isPhoneValid()) {
            ToastUtil.show(R.string.phone_unvalid);
            return;
        }
        showProgressHud();
        presenter.sendSmsCode(phoneNumber, countryCode);
    }

    /**
     * 监听事件回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The toggle only swaps the visible rows and labels; smsCodeSent and the countdown are
        // left as they are.
        if (id == R.id.tv_change) {
            // 验证码登录和授权码登录相互切换
            isAuthCodeMode = !isAuthCodeMode;
            refreshLoginMode();
        } else if (id == R.id.sendSms) {
            sendSmsCode();
        } else if (id == R.id.login) {
            // 两种登录方式都需要先本地校验手机号
            phoneNumber = phoneInput.getText().toString().trim();
            if (!isPhoneValid()) {
                ToastUtil.show(R.string.phone_unvalid);
            } else {
                // SMS mode needs a code that was actually sent, then a non-empty typed code. Only
                // then does it bind, using the apiContext and codeContext from the send reply.
                if (isAuthCodeMode) {
                    // 短信验证码登录模式
                    if (!smsCodeSent) {
                        // 尚未获取验证码
                        ToastUtil.show(R.string.tip_get_sms_first);
                    } else {
                        smsCode = smsInput.getText().toString().trim();
                        if (TextUtils.isEmpty(smsCode)) {
                            ToastUtil.show(R.string.tip_phone_sms_null);
                        } else {
                            showProgressHud();
                            // 本地验证码登录
                            presenter.bindPhone(phoneNumber, smsCode, apiContext, codeContext);
                        }
                    }
                } else {
                    // 运营商授权码登录
                    showProgressHud();
                    // 获取运营商授权码
                    requestOperatorToken();
                }
            }
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }


    /**
     * 获取运营商授权码，失败时切换到短信验证码登录
     */
    private void requestOperatorToken() {

        // Operator type 1 goes through cmccAuthClient with token type 1. All other numbers go
        // through TelecomAuth with token type 3.
        if (PhoneNumberUtil.getMobileOperator(phoneNumber) == 1) {
            // 中国移动
            cmccAuthClient.a(ZhiboThirdKeyUtil.getCMCCID(), ZhiboThirdKeyUtil.getCMCCKey(), new
                    b() {
                        @Override
                        public void a(JSONObject jsonObject) {

                            // A null result, or one without a "token" key, counts as failure and
                            // falls back to SMS mode. The fallback is posted to the main thread
                            // because it changes views.
                            if (jsonObject != null) {
                                if (jsonObject.has("token")) {
                                    String token = jsonObject.optString("token");
                                    presenter.verifyOperatorToken(phoneNumber, token, 1);
                                } else {
                                    MainThreadPoster.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetAfterAuthFailure(null, true);
                                        }
                                    });
                                }
                            } else {
                                MainThreadPoster.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetAfterAuthFailure(null, true);
                                    }
                                });
                            }
                        }
                    });
        } else {
            // 其他号码使用电信认证
            ctgAuthClient.requestToken(BindPhoneActivity.this, "jy", new cn.a.a.a.a.b.TelecomAuthCallback() {
                @Override
                public void onSuccess(int status, String result, String resultST, String accessToken) {
                    // The result argument, not accessToken, is what the presenter receives as the
                    // type 3 token.
                    presenter.verifyOperatorToken(phoneNumber, result, 3);
                }

                @Override
                public void onFailure(int status, String message) {
                    // Any failure status falls back to SMS mode on the main thread, with the
                    // default failure message.
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            resetAfterAuthFailure(null, true);
                        }
                    });
                }
            });

        }
    }


    //****************************************授权码登录的特殊处理*****************************************
    /**
     * 根据手机号是否有效更新登录按钮
     */
    private void updateLoginButton() {
        // Enabled exactly when isPhoneValid holds; only called while in carrier mode.
        if (isPhoneValid()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * 控制相关控件的显示隐藏
     */
    private void refreshLoginMode() {
        // SMS mode shows the auth-code row and hides lineOneRow and lineView, and carrier mode
        // does the reverse. The tip text and the toggle label swap with the mode.
        authCodeRow.setVisibility(isAuthCodeMode ? View.VISIBLE : View.GONE);
        lineOneRow.setVisibility(isAuthCodeMode ? View.GONE : View.VISIBLE);
        lineView.setVisibility(isAuthCodeMode ? View.GONE : View.VISIBLE);
        verifyTipView.setText(isAuthCodeMode ? getString(R.string.phone_num) : getString(R.string.country_code));
        changeButton.setText(isAuthCodeMode ? getString(R.string.change_login_without_code) : getString(R.string.change_login_code));
    }


    //******************************************获取短信验证码模块*******************************
    /**
     * 授权码登录失败后切换到短信验证码模式，并重新发送验证码
     *
     * @param message     失败提示信息
     * @param showMessage 是否显示提示信息
     */
    private void resetAfterAuthFailure(@Nullable String message, boolean showMessage) {
        hideProgressHud();
        if (showMessage) {
            // A null or empty message falls back to the auth_code_failed string.
            ToastUtil.show(TextUtils.isEmpty(message) ? getString(R.string.auth_code_failed) : message);
        }
        // Forces SMS mode and disables login until a code is typed, then requests a code at once.
        // If the number is invalid, sendSmsCode shows the invalid-phone toast instead.
        isAuthCodeMode = true;
        loginButton.setEnabled(false);
        refreshLoginMode();
        sendSmsCode();
    }


    /**
     * 开始60秒倒计时，期间禁用发送按钮
     */
    private void startCountdown() {
        // Cancels any running timer first, so two countdowns never tick at once.
        stopCountdown();
        sendSmsButton.setEnabled(false);
        countdownSeconds = 60;
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Decremented on the UI thread, so the count and the button label change
                        // together.
                        countdownSeconds--;
                        if (countdownSeconds <= 0) {
                            stopCountdown();
                        } else {
                            sendSmsButton.setText(String.format(getString(R.string.time_count_secend), countdownSeconds));
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        // The first tick runs with no delay, so the label shows 59 at once. The 60th tick reaches
        // 0 and calls stopCountdown, about 59 seconds later.
        countdownTimer.schedule(countdownTask, 0, 1000);
        isCounting = true;
    }


    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Re-enables the button unconditionally and clears isCounting, so the phone watcher
        // resumes controlling it.
        sendSmsButton.setText(R.string.login_get_sms);
        sendSmsButton.setEnabled(true);
        isCounting = false;
    }

    /**
     * 显示图片验证码输入弹窗
     */
    private void showVerifyCodeDialog() {
        // Built once and reused; later calls only reset its contents.
        if (verifyDialog == null) {
            View verifyView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            // autoDismiss(false) keeps the dialog open after Sure. It then closes only through
            // dismissVerifyCodeDialog, once showSmsResponse handles the reply, or through Cancel.
            // cancelable(false) blocks closing it by Back or by tapping outside.
            verifyDialog = new MaterialDialog.Builder(this).title(R.string.tip_type_verify_code).positiveText(R.string.sure).negativeText(R.string.cancel)
                    .customView(verifyView, false).cancelable(false).autoDismiss(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            verifyCode = verifyInput.getText().toString().trim();
                            // 带图片验证码重新请求短信
                            presenter.sendSmsCodeWithCaptcha(phoneNumber, countryCode, verifyCode, imageCodeContext);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            verifyDialog.dismiss();
                        }
                    }).build();
            verifyImage = (ImageView) verifyView.findViewById(R.id.verifyCodeImage);
            verifyLoading = (LoadingButton) verifyView.findViewById(R.id.verifyCodeWaiting);
            // Tapping the image fetches a new captcha and shows the spinner until showCaptcha or
            // onCaptchaRequestFailed answers.
            verifyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyImage.setVisibility(View.GONE);
                    verifyLoading.setVisibility(View.VISIBLE);
                    verifyLoading.showLoading();
                    presenter.fetchCaptcha(phoneNumber);
                }
            });
            verifyInput = (EditText) verifyView.findViewById(R.id.verifyCode);
        }
        // Each showing starts with an empty input and a blank image, with the spinner visible
        // while the caller fetches the captcha.
        verifyInput.setText("");
        verifyImage.setImageBitmap(null);
        verifyImage.setVisibility(View.GONE);
        verifyLoading.setVisibility(View.VISIBLE);
        verifyLoading.showLoading();
        // Avoids showing twice when code 34 arrives while the dialog is already open.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            KeyboardUtil.showKeyboard(verifyInput);
        }
    }


    private void dismissVerifyCodeDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }


    private void updateSendButton() {
        if (isPhoneValid()) {
            sendSmsButton.setEnabled(true);
        } else {
            sendSmsButton.setEnabled(false);
        }
    }


    private boolean isPhoneValid() {
        // For "0042" the number must pass isMobileNumber; for any other code, any non-empty number
        // is valid. The double negation reduces to exactly that.
        return !("0042".equals(countryCode) ?
                !PhoneNumberUtil.isMobileNumber(phoneNumber) : TextUtils.isEmpty(phoneNumber));
    }

    @Override
    public void showSmsResponse(SmsResponse response) {
        // Code 0 is success, 21 a wrong image code and 34 a demand for an image code. Anything
        // else is a failure carrying the server message.
        switch (response.getCode()) {
            case 0:
                // 短信发送成功
                codeContext = response.getData().getCodeContext();
                apiContext = response.getData().getApiContext();
                dismissVerifyCodeDialog();
                smsInput.requestFocus();
                smsCodeSent = true;
                startCountdown();
                break;
            case 21:
                // 图片验证码错误
                ToastUtil.show(response.getMsg());
                // Clears the wrong entry and fetches a fresh image while the dialog stays open.
                verifyInput.setText("");
                presenter.fetchCaptcha(phoneNumber);
                break;
            case 34:
                // 显示输入图片验证码
                showVerifyCodeDialog();
                presenter.fetchCaptcha(phoneNumber);
                break;
            default:
                // 发送短信失败
                ToastUtil.show(response.getMsg());
                dismissVerifyCodeDialog();
                break;
        }
    }

    @Override
    public void onBindSuccess() {
        ToastUtil.show(R.string.phone_bind_success);
        // Direct entry returns RESULT_OK to the caller. From the login flow, finishBinding resets
        // the bind flag and opens the next screen.
        if (TextUtils.isEmpty(fromLoginFlag)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finishBinding();
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showCaptcha(Bitmap bitmap, String imageCodeContext) {
        verifyLoading.setVisibility(View.GONE);
        verifyImage.setVisibility(View.VISIBLE);
        // 图片验证码
        verifyImage.setImageBitmap(bitmap);
        // Sent with the typed code when Sure is pressed; a newer captcha replaces it.
        this.imageCodeContext = imageCodeContext;
    }

    @Override
    public void onCaptchaRequestFailed() {
        // Shows the image view again so that tapping it retries the fetch.
        verifyLoading.setVisibility(View.GONE);
        verifyImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void onOperatorVerifySuccess() {
        // A verified carrier token counts as a completed bind and ends the same way as the SMS
        // path.
        onBindSuccess();
    }

    @Override
    public void onOperatorVerifyFailed(String msg) {
        // This callback and onOperatorVerifyFailedSilently both fall back to SMS mode. Only this one shows a
        // message.
        resetAfterAuthFailure(msg, true);
    }

    @Override
    public void onOperatorVerifyFailedSilently() {
        // Falls back to SMS mode and sends a code without any toast.
        resetAfterAuthFailure(null, false);
    }

    @Override
    public void onOperatorVerifyRejected(String msg) {
        // Only shows the message and leaves the mode unchanged, unlike the two failure callbacks
        // above.
        ToastUtil.show(msg);
    }

    @Override
    public void onRequestFailed() {
        ToastUtil.showRequestFailed();
    }

    /**
     * Separator found in bindViews and hidden in SMS mode by refreshLoginMode.
     */
    private View lineView;
}
