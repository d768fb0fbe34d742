/*
 * A phone-number login screen with two modes, chosen by smsLoginMode: one-click operator login
 * (the default) and SMS code login. In one-click mode, the confirm tap calls requestOperatorToken,
 * which passes a token to LoginPresenter.verifyOperatorToken; any failure goes to
 * handleAuthFailure, which switches to SMS mode and requests a code at once. In SMS mode, the send
 * button calls presenter.sendSmsCode, and showSmsResponse handles the reply: it may open an
 * image-captcha dialog, store the contexts that loginWithSmsCode needs, and start a 60-second
 * resend countdown. Both paths end in handleAccount, which opens registration, opens profile
 * setup, or logs in and leaves.
 */
package com.elveza.modulehome.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZhiboThirdKeyUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.MainThreadPoster;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.AnimationUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.Country;
import com.elveza.emlive.sdk.account.model.SmsResponse;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.LoadingTransition;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulehome.R;
import com.elveza.modulehome.presenter.LoginPresenter;
import com.elveza.modulehome.view.RegisterView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the RegisterView for its LoginPresenter, so the presenter reports results back through
 * the show/on callbacks near the end of the class.
 */
public class LoginPhoneActivity extends LoginBaseActivity implements View.OnClickListener, RegisterView {

    private RelativeLayout authCodeLayout;
    private Button loginButton; // 确定
    private TextView verifyTipText, cancelText, changeLoginText; // 取消, 使用验证码登录
    private EditText phoneInput;

    private EditText smsCodeInput; //验证码输入
    private ImageView verifyCodeImage; //验证图片
    private EditText verifyCodeInput; //验证码输入

    private LinearLayout rootView; // 输入框布局根
    private ProgressWheel loadingWheel; // 进度条,
    private RelativeLayout lineOneLayout;
    private View viewLine;

    private LoginPresenter presenter;
    private MaterialDialog verifyCodeDialog;

    /**
     * Starts as "0042" and is replaced only by a Country picked in onActivityResult; isPhoneValid
     * applies the strict mobile-number check only while it equals "0042".
     */
    private String countryCode = "0042";
    private String phoneNumber;
    private String smsCode;
    private String verifyCode;

    /**
     * Set by showCaptcha along with each new image, and sent with the typed image code in
     * sendSmsCodeWithCaptcha.
     */
    private String captchaToken;
    /**
     * Filled only by a code-0 SMS response, then passed to loginWithSmsCode; both stay null until
     * a code has been sent.
     */
    private String codeContext, apiContext;

    /**
     * Becomes true on the first code-0 SMS response and never goes back to false, so later SMS
     * logins skip the send-first toast.
     */
    private boolean smsSent = false;
    /**
     * False at start, so the screen opens in one-click mode; it is flipped by the change link and
     * forced to true by handleAuthFailure.
     */
    private boolean smsLoginMode;

    /**
     * Runs the 1000 ms delayed hideLoginProgress calls used after login errors.
     */
    private WeakHandler delayHandler;

    private Button sendSmsButton;
    /**
     * True from startCountdown until stopCountdown; while it is set, phone edits leave
     * sendSmsButton disabled.
     */
    private boolean counting;
    private int countdownSeconds;
    private Timer countdownTimer;

    private cn.a.a.a.a.b.TelecomAuth telecomAuth; //中国电信一键登录
    private com.cmic.sso.sdk.b.a_2 cmccAuth; //中国移动一键登录
    private LoadingTransition.Reveal progressOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        disableSlideBack();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_phone);

        // The presenter gets this activity as its view and is unregistered in onDestroy.
        presenter = new LoginPresenter(this);
        delayHandler = new WeakHandler();

        sessionData.setSessionOrder("page.sjdl");
        // Both one-click clients are set up here, so requestOperatorToken can use them on the first
        // confirm tap.
        telecomAuth = cn.a.a.a.a.b.TelecomAuth.getInstance();
        telecomAuth.init(LoginPhoneActivity.this, ZhiboThirdKeyUtil.getCTGKey(), ZhiboThirdKeyUtil.getCTGSecret());
        cmccAuth = com.cmic.sso.sdk.b.a_2.a(this);
        cmccAuth.a(EnvironmentSwitch.testMode);
    }


    @Override
    public void initViews() {
        viewLine = findViewById(R.id.view_line);
        verifyTipText = (TextView) findViewById(R.id.tv_verify_tip);

        lineOneLayout = (RelativeLayout) findViewById(R.id.rl_line_one);

        phoneInput = (EditText) findViewById(R.id.phone_number);
        // Every edit refreshes phoneNumber, then re-checks only the buttons that the current state
        // lets the phone number control.
        phoneInput.addTextChangedListener(new SimpleTextWatcher(){

            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString().trim();

                // Skipped during a countdown, so typing a valid number cannot re-enable sending
                // before the timer ends.
                if (!counting) {
                    updateSendSmsButton();
                }

                // In SMS mode, the login button is controlled by the code watcher below instead,
                // which needs both fields non-empty.
                if (!smsLoginMode) {
                    updateLoginButton();
                }
            }
        });
        KeyboardUtil.showKeyboard(phoneInput);

        sendSmsButton = (Button) findViewById(R.id.sendSms);
        sendSmsButton.setOnClickListener(this);
        sendSmsButton.setEnabled(false);

        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable s) {
                smsCode = s.toString().trim();

                // Checks only that the fields are non-empty; the number's validity is checked
                // again on the confirm tap.
                if (!TextUtils.isEmpty(smsCode) && !TextUtils.isEmpty(phoneNumber)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        loginButton = (Button) findViewById(R.id.login);
        loadingWheel = (ProgressWheel) findViewById(R.id.progressBar);
        loginButton.setOnClickListener(this);
        loginButton.setEnabled(false);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);

        rootView = (LinearLayout) findViewById(R.id.root_view);
        rootView.setOnClickListener(this);

        changeLoginText = (TextView) findViewById(R.id.tv_change);
        authCodeLayout = (RelativeLayout) findViewById(R.id.rl_auth_code);

        changeLoginText.setOnClickListener(this);

        // Applies the starting one-click layout, because smsLoginMode is still false here.
        refreshLoginMode();
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the button and hides the wheel on each resume, so coming back after a collapse
        // animation shows the confirm button again.
        loadingWheel.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.VISIBLE);

        UmengAnalytics.pageStart("page_sjdl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_sjdl");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only for request 14 with RESULT_OK; the send button is then re-checked
        // because the validity rule depends on countryCode.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            countryCode = ((Country) data.getSerializableExtra("extra_country")).getId();
            updateSendSmsButton();
            KeyboardUtil.showKeyboard(phoneInput);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregister();
        if (progressOverlay != null) {
            progressOverlay.cancel();
        }
        // Cancels the countdown timer so no further ticks run after destruction.
        stopCountdown();
    }

    /**
     * Reads the field again instead of trusting the watcher's copy; an invalid number shows a
     * toast and makes no request, while a valid one shows the HUD that showSmsResponse or
     * onSmsRequestFailed hides.
     */
    private void sendSmsCode() {
        phoneNumber = phoneInput.getText().toString().trim();

        if (!isPhoneValid()) {
            ToastUtil.show(R.string.phone_unvalid);
        } else {
            showProgressHud();
            presenter.sendSmsCode(phoneNumber, countryCode);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sendSms) {//发送短信验证码
            sendSmsCode();
        } else if (id == R.id.login) {//确定
            // The confirm path checks the number in both modes before it branches.
            phoneNumber = phoneInput.getText().toString().trim();
            if (!isPhoneValid()) {
                ToastUtil.show(R.string.phone_unvalid);
            } else {
                if (smsLoginMode) {
                    // SMS login needs the codeContext and apiContext from an earlier code-0
                    // response, so it is refused until one arrives.
                    if (!smsSent) {//没发送短信
                        ToastUtil.show(R.string.tip_get_sms_first);
                        return;
                    }
                    smsCode = smsCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtil.show(R.string.tip_phone_sms_null);
                        return;
                    }
                    showLoginProgress();

                    // The progress started here is undone by showError or onLoginRequestFailed, or
                    // replaced by the reveal in handleAccount on success.
                    presenter.loginWithSmsCode(phoneNumber, smsCode, codeContext, apiContext);
                } else {
                    // In one-click mode, requestOperatorToken starts the operator auth. Failure leads to
                    // handleAuthFailure, which switches to SMS mode.
                    showLoginProgress();
                    requestOperatorToken();

                }

                // Recorded only after a valid number; the SMS-mode early returns above skip it.
                StatisticsManager.getInstance().putButtonData("sjdl.qr");
            }
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.root_view) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        } else if (id == R.id.tv_change) {
            // Toggling flips only the layout; sms code, contexts and countdown state carry over
            // between modes.
            smsLoginMode = !smsLoginMode;
            refreshLoginMode();
        }
    }


    private void requestOperatorToken() {
        // Only an operator result of 1 uses cmccAuth; every other value, including a number whose
        // operator is not recognised, goes to telecomAuth.
        if (PhoneNumberUtil.getMobileOperator(phoneNumber) == 1) {
            cmccAuth.a(ZhiboThirdKeyUtil.getCMCCID(), ZhiboThirdKeyUtil.getCMCCKey(), new com.cmic.sso.sdk.b.b() {
                @Override
                public void a(final JSONObject jsonObject) {
                    // A null result and a result with no "token" key both lead to the same posted
                    // handleAuthFailure with the default toast.
                    if (jsonObject != null) {
                        if (jsonObject.has("token")) {
                            String token = jsonObject.optString("token");
                            // Type 1 tags this token for the presenter; the telecom branch uses
                            // type 3.
                            presenter.verifyOperatorToken(phoneNumber, token, 1);
                        } else {
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    handleAuthFailure(null, true);
                                }
                            });

                        }
                    } else {
                        MainThreadPoster.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                handleAuthFailure(null, true);
                            }
                        });

                    }
                }
            });
        } else {
            // Success and failure both go through the callback; on failure, handleAuthFailure is
            // posted through MainThreadPoster like the branch above.
            telecomAuth.requestToken(LoginPhoneActivity.this, "jy", new cn.a.a.a.a.b.TelecomAuthCallback() {
                @Override
                public void onSuccess(int status, String result, String resultST, String accessToken) {
                    // result is sent as the token with type 3. onFailure is the failure
                    // callback.
                    presenter.verifyOperatorToken(phoneNumber, result, 3);
                }

                @Override
                public void onFailure(int status, String message) {
                    MainThreadPoster.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            handleAuthFailure(null, true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Every mode-dependent view is set from smsLoginMode alone, so calling this again after any
     * flip gives the same layout for the same flag.
     */
    private void refreshLoginMode() {
        viewLine.setVisibility(smsLoginMode ? View.GONE : View.VISIBLE);
        lineOneLayout.setVisibility(smsLoginMode ? View.GONE : View.VISIBLE);
        authCodeLayout.setVisibility(smsLoginMode ? View.VISIBLE : View.GONE);

        verifyTipText.setText(smsLoginMode ? this.getString(R.string.phone_num)
                : this.getString(R.string.country_code));
        changeLoginText.setText(smsLoginMode ? this.getString(R.string.change_login_without_code)
                : this.getString(R.string.change_login_code));
    }

    /**
     * Shared by all one-click failures: msg replaces the default toast text when it is non-empty,
     * and forceShowToast false shows no toast at all.
     */
    private void handleAuthFailure(@Nullable String msg, boolean forceShowToast) {
        // The wheel is hidden 1000 ms later, not at once, so the toast and mode switch show up
        // before the button expands again.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoginProgress();
            }
        }, 1000);

        if (forceShowToast) {
            ToastUtil.show(TextUtils.isEmpty(msg) ? this.getString(R.string.auth_code_failed) : msg);
        }

        smsLoginMode = true;
        // Kept disabled until the SMS code watcher sees both fields filled.
        loginButton.setEnabled(false);
        refreshLoginMode();

        // Requests a code right after the switch, so the user does not have to tap send; an
        // invalid number only shows the invalid-phone toast.
        sendSmsCode();
    }


    /**
     * Paired with hideLoginProgress: the button collapses into the wheel and expands back when it
     * is hidden.
     */
    private void showLoginProgress() {
        loadingWheel.setVisibility(View.VISIBLE);
        // The wheel animates only when animations are enabled. It starts while the button
        // collapses and spins once the collapse ends.
        if (AnimationUtil.isAnimationEnabled()) {
            loadingWheel.stopSpinning();
        }
        LoadingTransition.collapse(loginButton).listener(new LoadingTransition.OnEndListener() {
            @Override
            public void onEnd() {
                if (AnimationUtil.isAnimationEnabled()) {
                    loadingWheel.spin();
                }
            }
        }).start();
    }

    private void startCountdown() {
        // Cancels any earlier timer first, so a second code-0 response cannot leave two timers
        // decrementing the same counter.
        stopCountdown();
        sendSmsButton.setEnabled(false);
        // The task is scheduled with 0 delay, so the first tick runs at once and shows 59; 59 more
        // ticks, one per 1000 ms, bring it to 0 and stopCountdown, so resending is blocked for
        // about 59 seconds.
        countdownSeconds = 60;
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own thread, so the counter and button changes are moved
                // onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
        countdownTimer.schedule(countdownTask, 0, 1000);
        counting = true;
    }

    /**
     * Also called from onDestroy and from the last tick; the button is re-enabled with the resend
     * label whether or not a timer existed.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        sendSmsButton.setText(R.string.again_get_sms);
        sendSmsButton.setEnabled(true);
        counting = false;
    }

    /**
     * Built once and reused; each later call only clears the input and the old image.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            // autoDismiss(false) keeps the dialog open after the positive button, so a code-21
            // reply can clear the input and load a new image in place.
            verifyCodeDialog = new MaterialDialog.Builder(this).title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure).negativeText(R.string.cancel).customView(view, false).cancelable(false).autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // captchaToken is the one delivered with the current image in
                            // showCaptcha.
                            verifyCode = verifyCodeInput.getText().toString().trim();
                            // The reply comes back through showSmsResponse, which closes the
                            // dialog on code 0 or any unlisted code.
                            presenter.sendSmsCodeWithCaptcha(phoneNumber, countryCode, verifyCode,
                                    captchaToken);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            verifyCodeDialog.dismiss();
                        }
                    }).build();
            verifyCodeImage = (ImageView) view.findViewById(R.id.verifyCodeImage);
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image requests a new one; showCaptcha then replaces both the
                    // bitmap and captchaToken.
                    presenter.fetchCaptcha(phoneNumber);
                }
            });
            verifyCodeInput = (EditText) view.findViewById(R.id.verifyCode);
        }
        // The image is cleared until showCaptcha delivers a fresh one for the fetchCaptcha call
        // that follows.
        verifyCodeInput.setText("");
        verifyCodeImage.setImageBitmap(null);
        if (!verifyCodeDialog.isShowing()) {
            verifyCodeDialog.show();
            KeyboardUtil.showKeyboard(verifyCodeInput);
        }
    }

    private void dismissVerifyCodeDialog() {
        if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
            verifyCodeDialog.dismiss();
        }
    }

    private void updateSendSmsButton() {
        if (isPhoneValid()) {
            sendSmsButton.setEnabled(true);
        } else {
            sendSmsButton.setEnabled(false);
        }
    }

    private void updateLoginButton() {
        if (isPhoneValid()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private boolean isPhoneValid() {
        // With countryCode "0042", PhoneNumberUtil.isMobileNumber decides; with any other code, a
        // single typed digit counts as valid.
        return "0042".equals(countryCode) ? PhoneNumberUtil.isMobileNumber(phoneNumber) : !TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Hide the loading view, show the bottom button.
     */
    private void hideLoginProgress() {
        // GONE here, unlike the INVISIBLE set in onResume, so the wheel takes no layout space once
        // the button expands.
        loadingWheel.setVisibility(View.GONE);
        LoadingTransition.expand(loginButton).start();
    }

    @Override
    public void showSmsResponse(SmsResponse smsResponse) {
        // Hides the HUD from sendSmsCode before any branch runs.
        hideProgressHud();
        // Code 0 stores codeContext and apiContext, which loginWithSmsCode needs later, and
        // marks smsSent so SMS login is allowed. Code 21 clears the typed image code and fetches a
        // new image. Code 34 opens the image-code dialog and fetches its image. Any other code
        // shows the server message and closes the dialog.
        switch (smsResponse.getCode()) {
            case 0:
                codeContext = smsResponse.getData().getCodeContext();
                apiContext = smsResponse.getData().getApiContext();
                dismissVerifyCodeDialog();
                KeyboardUtil.showKeyboard(smsCodeInput);
                smsSent = true;
                startCountdown();
                break;
            case 21:
                ToastUtil.show(smsResponse.getMsg());
                // Code 21 keeps the dialog open, so verifyCodeInput has already been created by
                // showVerifyCodeDialog at this point.
                verifyCodeInput.setText("");
                presenter.fetchCaptcha(phoneNumber);
                break;
            case 34:
                showVerifyCodeDialog();
                presenter.fetchCaptcha(phoneNumber);
                break;
            default:
                ToastUtil.show(smsResponse.getMsg());
                dismissVerifyCodeDialog();
                break;
        }
    }

    @Override
    public void onSmsRequestFailed() {
        hideProgressHud();
        ToastUtil.showNetworkError();
    }

    /**
     * Casts without checking, so a non-byte[] image or a non-String context would throw here.
     */
    @Override
    public void showCaptcha(Object image, Object captchaContext) {
        // Expects a byte[] image and the captcha token String.
        Bitmap bitmap = BitmapFactory.decodeByteArray((byte[]) image, 0, ((byte[]) image).length);
        verifyCodeImage.setImageBitmap(bitmap);
        captchaToken = (String) captchaContext;
    }

    @Override
    public void onCaptchaRequestFailed() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onSmsLoginSuccess(Account object) {
        handleAccount(object);
    }

    @Override
    public void showError(String msg) {
        // Like handleAuthFailure, this delays the button's return by 1000 ms, but it keeps the
        // current mode.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoginProgress();
            }
        }, 1000);
        ToastUtil.show(msg);
    }

    @Override
    public void onLoginRequestFailed() {
        // Handles a network failure of either login request; the mode stays as it is, so the user
        // can retry.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoginProgress();
            }
        }, 1000);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onOperatorVerifySuccess(Account object) {
        handleAccount(object);
    }

    @Override
    public void onOperatorVerifyFailed(String msg) {
        // A server-side rejection of the operator token drops back to SMS mode and shows the
        // server message, or the default one when the message is empty.
        handleAuthFailure(msg, true);
    }

    @Override
    public void onOperatorVerifyFailedSilently() {
        // Same fallback to SMS mode and automatic code request, but with no toast.
        handleAuthFailure(null, false);
    }

    /**
     * Chooses among three endings from the account flags; in each one, navigation waits for the
     * reveal animation to end, and progressOverlay is kept so onDestroy can cancel it.
     */
    private void handleAccount(final Account account) {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // Uses smsCodeInput's window token, which closes the keyboard in either mode since both
        // fields share the window.
        manager.hideSoftInputFromWindow(smsCodeInput.getWindowToken(), 0);

        // needRegister is checked first, so an account with both flags set goes to registration
        // and never reaches the init branch.
        if (account.isNeedRegister()) {
            progressOverlay = LoadingTransition.reveal(this, loadingWheel).color(R.color.base_top_bar_bg);
            progressOverlay.start(new LoadingTransition.OnEndListener() {
                @Override
                public void onEnd() {
                    AppNavigator.openRegister((Activity) context, phoneNumber,
                            account.getApiContext(), account.getCtoken(),
                            account.getUtoken());
                }
            });
        } else if (account.isNeedInit()) {
            progressOverlay = LoadingTransition.reveal(this, loadingWheel).color(R.color.base_top_bar_bg);
            progressOverlay.start(new LoadingTransition.OnEndListener() {
                @Override
                public void onEnd() {
                    AppNavigator.openAuthPage((Activity) context, account.getDisplayName(), account.getGender(), account.getApiContext(), account.getRegisterTime(), pageSegue);
                }
            });
        } else {
            ToastUtil.show(R.string.login_success);
            // Only this branch stores the account and runs setUpAfterLogin; both happen before the
            // animation, not in onEnd.
            AccountManager.login(account);
            setUpAfterLogin();
            progressOverlay = LoadingTransition.reveal(this, loadingWheel).color(R.color.base_top_bar_bg);
            progressOverlay.start(new LoadingTransition.OnEndListener() {
                @Override
                public void onEnd() {
                    AppNavigator.openAfterLogin(context, false);
                    // Only the full-login branch finishes this activity; the register and init
                    // branches leave it on the back stack.
                    finish();
                }
            });
        }
    }
}
