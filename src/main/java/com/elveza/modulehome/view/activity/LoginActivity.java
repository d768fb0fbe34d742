/*
 * Password login screen. The login button is enabled only while both fields hold text. A click
 * trims the input, turns the button into a spinning wheel, and calls the account API. Results come
 * back as AccountBase events through EventBus, which is registered in onCreate() and unregistered
 * in onDestroy(). Type 2 events carry the login response, and code 34 opens a captcha dialog that
 * requests an image; type 20 events deliver that image and its token. The stored account,
 * password, apiContext and captchaToken are reused when the dialog resubmits with the code.
 */
package com.elveza.modulehome.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.anim.AnimHelper;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.modulehome.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText accountInput;

    private EditText passwordInput;

    private Button loginButton;

    private ProgressWheel loginProgress;

    /**
     * Kept so onDestroy() can cancel a reveal animation that is still running.
     */
    private AnimHelper.RevealAnimator loadingCallback;

    /**
     * Used only for the delayed restore in hideLoginProgress().
     */
    private WeakHandler uiHandler;

    /**
     * The trimmed values from the last click, resent by the captcha dialog's positive button.
     */
    private String account;
    private String password;

    /**
     * Built lazily by showVerifyDialog(). It and the three views below stay null until the first
     * captcha request.
     */
    private MaterialDialog verifyDialog;
    private ImageView verifyCodeImage;
    private LoadingButton verifyWaiting;
    private EditText verifyCodeInput;
    private String verifyCode;
    /**
     * Taken from the ext field of a successful type-20 event and sent with the typed code.
     */
    private String captchaToken;
    /**
     * Taken from a code-34 response. Image requests and the captcha login both use it.
     */
    private String apiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any login can start, so every result reaches onAccountEvent().
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_emaccount);
        uiHandler = new WeakHandler();
    }

    @Override
    public void initViews() {
        super.initViews();
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.login);
        loginProgress = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        super.initData();
        // The keyboard opens on the account field.
        KeyboardUtil.showKeyboard(accountInput);
        // Both watchers call updateLoginButton(), which enables the button only when neither field is
        // empty.
        accountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        loginButton.setOnClickListener(this);
        // The wheel shares this listener, but onClick() only acts on the login button's id, so
        // taps on the wheel do nothing.
        loginProgress.setOnClickListener(this);
        sessionData.setSessionOrder("page.dcdl");
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitleRes(R.string.login_dongcai);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the button and hides the wheel each time the page returns, for example after
        // the auth page opened from a shrunk button.
        loginButton.setVisibility(View.VISIBLE);
        loginProgress.setVisibility(View.INVISIBLE);

        UmengAnalytics.pageStart("page_dcdl");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_dcdl");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != loadingCallback) {
            loadingCallback.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The check uses the trimmed text. For example, "   " in a field enables the button,
            // because updateLoginButton() does not trim, but the click only shows a toast.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtil.show(R.string.login_tip_account_password_null);
            } else {
                // The button shrinks into the progress wheel before the request. hideLoginProgress()
                // reverses this on failure.
                showLoginProgress();
                ApiLocator.getAccountApi().login(account, password);
                StatisticsManager.getInstance().putButtonData("dcdl.qr");
            }
        }
    }

    /**
     * POSTING delivers the event on whichever thread posted it. Type 2 is a login result and type
     * 20 a captcha image; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase event) {
        switch (event.type) {
            case 2:
                // On a network failure the button is restored after the delay. The captcha views
                // are null-checked because they exist only once the dialog has been built.
                if (!event.success) {//网络层失败
                    hideLoginProgress();
                    if (verifyWaiting != null) {
                        verifyWaiting.setVisibility(View.GONE);
                    }
                    if (verifyCodeImage != null) {
                        verifyCodeImage.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showFailure();
                    break;
                }

                LoginResponse loginResponse = (LoginResponse) event.data;
                switch (loginResponse.getCode()) {
                    case 0: {//成功
                        dismissVerifyDialog();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0); //强制隐藏键盘
                        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        final Account account = loginResponse.getData();

                        // An account that needs initialising goes to the auth page after the
                        // reveal animation, and AccountManager.login() is not called on this path.
                        if (account.isNeedInit()) {
                            loadingCallback = AnimHelper.revealFrom(this, loginProgress).color(R.color.base_top_bar_bg);
                            loadingCallback.start(new AnimHelper.AnimListener() {
                                @Override
                                public void onAnimationEnd() {
                                    AppNavigator.openAuthPage((Activity) context,
                                            account.getDisplayName(),
                                            account.getGender(),
                                            account.getApiContext(),
                                            account.getRegisterTime(), null);
                                }
                            });
                        } else {
                            ToastUtil.show(R.string.login_success);
                            // AccountManager.login() runs before setUpAfterLogin() and the main page
                            // open.
                            AccountManager.login(account);
                            setUpAfterLogin();
                            loadingCallback = AnimHelper.revealFrom(this, loginProgress).color(R.color.base_top_bar_bg);
                            loadingCallback.start(new AnimHelper.AnimListener() {
                                @Override
                                public void onAnimationEnd() {
                                    AppNavigator.openAfterLogin(context, true);
                                    finish();
                                }
                            });
                        }

                        break;
                    }
                    // The server message is shown, the typed code is cleared, and a new image is
                    // requested with the same apiContext.
                    case 21: {
                        ToastUtil.showText(loginResponse.getMsg());
                        verifyWaiting.setVisibility(View.GONE);
                        verifyCodeImage.setVisibility(View.VISIBLE);
                        verifyCodeInput.setText("");
                        ApiLocator.getAccountApi().requestVerifyCodeImage(apiContext);
                        break;
                    }
                    // The dialog opens showing a spinner, and the requested image arrives later as
                    // a type-20 event.
                    case 34: {//需要输入验证码
                        apiContext = loginResponse.getData().getApiContext();
                        showVerifyDialog();
                        ApiLocator.getAccountApi().requestVerifyCodeImage(apiContext);
                        break;
                    }
                    // Any other code closes the captcha dialog and restores the button after the
                    // delay in hideLoginProgress().
                    default: {
                        ToastUtil.showText(loginResponse.getMsg());
                        dismissVerifyDialog();
                        hideLoginProgress();
                        break;
                    }
                }
                break;
            case 20: {//获取验证码图片结果
                if (!event.success) {
                    ToastUtil.showFailure();
                    // The spinner is swapped back to the image view so the user can tap it to
                    // request another image.
                    verifyWaiting.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    return;
                }

                byte[] data = (byte[]) event.data;
                // The image bytes are decoded into a bitmap for the dialog.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                verifyWaiting.setVisibility(View.GONE);
                verifyCodeImage.setVisibility(View.VISIBLE);
                verifyCodeImage.setImageBitmap(bitmap);
                captchaToken = (String) event.ext;
                break;
            }
            default:
                break;
        }
    }

    private void updateLoginButton() {
        // Uses the untrimmed text, so whitespace alone counts as filled.
        boolean loadEnable = !TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText());
        loginButton.setEnabled(loadEnable);
    }

    private void showVerifyDialog() {
        if (verifyDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            // The dialog is built once and later calls only reset it. With autoDismiss off, the
            // positive button leaves it open until a code-0 or default response dismisses it.
            // Because it is not cancelable, back and outside taps do not close it.
            verifyDialog = new MaterialDialog.Builder(this)
                    .title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .customView(view, false)
                    .cancelable(false)
                    .autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The code is sent untrimmed, together with the stored account,
                            // password, token and apiContext.
                            verifyCode = verifyCodeInput.getText().toString();
                            ApiLocator.getAccountApi().loginWithVerifyCode(account, password, verifyCode, captchaToken, apiContext);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel closes the dialog and restores the login button after the
                            // usual delay.
                            verifyDialog.dismiss();
                            hideLoginProgress();
                        }
                    }).build();
            verifyCodeImage = (ImageView) view.findViewById(R.id.verifyCodeImage);
            verifyWaiting = (LoadingButton) view.findViewById(R.id.verifyCodeWaiting);
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image hides it behind the spinner and requests a fresh captcha.
                    verifyCodeImage.setVisibility(View.GONE);
                    verifyWaiting.setVisibility(View.VISIBLE);
                    verifyWaiting.showLoading();
                    ApiLocator.getAccountApi().requestVerifyCodeImage(apiContext);
                }
            });
            verifyCodeInput = (EditText) view.findViewById(R.id.verifyCode);
        }

        // Every call clears the old code and image and shows the spinner until the next type-20
        // event.
        verifyCodeInput.setText("");
        verifyCodeImage.setImageBitmap(null);
        verifyCodeImage.setVisibility(View.GONE);
        verifyWaiting.setVisibility(View.VISIBLE);
        verifyWaiting.showLoading();

        // A repeat code 34 while the dialog is open only resets its contents.
        if (!verifyDialog.isShowing()) {
            verifyDialog.show();
            KeyboardUtil.showKeyboard(verifyCodeInput);
        }
    }

    private void dismissVerifyDialog() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    private void showLoginProgress() {
        loginProgress.setVisibility(View.VISIBLE);
        // The wheel is stopped first and spun only after the button finishes shrinking. Where
        // animation is not supported, it is shown but neither stopped nor spun.
        if (DeviceUtil.supportsAnimation()) {
            loginProgress.stopSpinning();
        }
        AnimHelper.shrink(loginButton).listener(new AnimHelper.AnimListener() {
            @Override
            public void onAnimationEnd() {
                if (DeviceUtil.supportsAnimation()) {
                    loginProgress.spin();
                }
            }
        }).start();
    }

    private void hideLoginProgress() {
        // After 1000 ms the wheel is hidden and the button expands back. Each call posts its own
        // restore.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginProgress.setVisibility(View.GONE);
                AnimHelper.expand(loginButton).start();
            }
        }, 1000);
    }
}
