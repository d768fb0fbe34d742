/*
 * Logs in with an account and password and, when the server asks for it, with an image
 * verification code entered in a dialog. onClick checks the input, shows a progress wheel and
 * starts an asynchronous login, and results come back as LoginEvent objects posted on EventBus to
 * onEvent. A type 2 event carries the login response, and its code picks the outcome: a finished
 * login, a required code (34) or a rejected code (21). A type 20 event delivers the code image and
 * its key. The account, password, apiContext and verifyKey fields are shared between the click
 * handler, onEvent and the dialog callbacks, so a code submission reuses values stored by earlier
 * steps.
 */
package com.elveza.emlive.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.statistics.PageStatistics;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.view.animation.ButtonAnimator;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    /**
     * Built lazily on the first code 34 response, and kept; until then it and verifyCodeImage,
     * verifyCodeLoading and verifyCodeInput are null.
     */
    private MaterialDialog verifyCodeDialog;

    private ImageView verifyCodeImage;
    private LoadingButton verifyCodeLoading;
    private EditText verifyCodeInput;

    private String account;
    private String password;
    private String verifyCode;
    /**
     * Set from event.extra each time an image arrives and sent back with the typed code, so it
     * always pairs with the last image shown.
     */
    private String verifyKey;
    /**
     * Taken from the code 34 response and reused for every image request and for the verify-code
     * login.
     */
    private String apiContext;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives LoginEvent posts for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login_emaccount);
    }

    @Override
    public void setupTitle() {
        super.setupTitle();
        setTitleRes(R.string.login_dongcai);
    }

    @Override
    public void initViews() {
        super.initViews();
        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.login);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        super.initData();
        KeyboardUtil.showKeyboard(accountInput);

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
        progressWheel.setOnClickListener(this);
        sessionTracker.setSessionOrder("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume shows the button again and hides the wheel, undoing what showLoginProgress
        // left behind.
        loginButton.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.INVISIBLE);
        PageStatistics.onPageStart("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Trimmed values are stored in fields because the dialog's positive callback
                // resends them with the verification code.
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // updateLoginButton tests the untrimmed text, so whitespace-only input can enable
                // the button; after trimming, this check catches it and shows a toast.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.login_tip_account_password_null);
                } else {
                    showLoginProgress();
                    // Nothing is returned here; the outcome arrives later as a type 2 LoginEvent
                    // in onEvent.
                    DirectMessageManager.getAccountService().login(account, password);
                    EventTracker.getInstance().track("");
                }
                break;
        }
    }

    /**
     * EventBus finds this handler by its name and parameter type; only event types 2 and 20 are
     * handled, and any other type is ignored.
     */
    public void onEvent(LoginEvent event) {
        switch (event.eventType) {
            // login result
            case 2:
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;
                    switch (response.getCode()) {
                        // login succeeded
                        case 0:

                            // Closes the dialog if it is open, since a successful login may come
                            // from a submitted verification code.
                            dismissVerifyCodeDialog();

                            //隐藏键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // 得到InputMethodManager的实例
                            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                            final Account loggedAccount = response.getData();
                            // An account that needs initialising is not saved and push is not
                            // started; after the button animation, its name, gender, apiContext
                            // and register time go to the profile setup screen.
                            if (loggedAccount.isNeedInit()) {
                                ButtonAnimator.forActivity(this, progressWheel)
                                        .setColor(R.color.colorAccent)
                                        .setCallback(new ButtonAnimator.Callback() {
                                            @Override
                                            public void onAnimationEnd() {
                                                IntentRouter.toInitProfile((Activity) context, loggedAccount.getDisplayName(), loggedAccount.getGender(), loggedAccount.getApiContext(), loggedAccount.getRegisterTime());
                                            }
                                        });

                            } else {
                                ToastUtil.show(R.string.login_success);

                                //登陆成功存储
                                AccountManager.saveAccount(loggedAccount);

                                // initPush reads AccountManager's current account, so it must come
                                // after saveAccount.
                                initPush();

                                ButtonAnimator.forActivity(this, progressWheel)
                                        .setColor(R.color.colorAccent)
                                        .setCallback(new ButtonAnimator.Callback() {
                                            @Override
                                            public void onAnimationEnd() {
                                                IntentRouter.toMain(context);
                                            }
                                        });
                            }
                            break;
                        // the entered verification code was rejected
                        case 21:
                            // The dialog stays open: its input is cleared and a fresh image is
                            // requested with the same apiContext.
                            ToastUtil.show(response.getMsg());
                            verifyCodeLoading.setVisibility(View.GONE);
                            verifyCodeImage.setVisibility(View.VISIBLE);
                            verifyCodeInput.setText("");

                            DirectMessageManager.getAccountService().requestVerifyImage(apiContext);

                            break;
                        // a verification code is required
                        case 34:
                            // The apiContext must be stored before the image request and before
                            // any later loginWithVerifyCode call, both of which send it.
                            apiContext = response.getData().getApiContext();
                            showVerifyCodeDialog();
                            DirectMessageManager.getAccountService().requestVerifyImage(apiContext);
                            break;
                        // For any other code, show the server message, close the dialog if open
                        // and bring the login button back after the delay.
                        default:
                            ToastUtil.show(response.getMsg());
                            dismissVerifyCodeDialog();
                            restoreLoginButtonLater();
                            break;
                    }
                } else {
                    // The dialog views are null-checked here because a failed request can come
                    // before any code 34, when the dialog does not exist yet.
                    restoreLoginButtonLater();

                    if (verifyCodeLoading != null) {
                        verifyCodeLoading.setVisibility(View.GONE);
                    }
                    if (verifyCodeImage != null) {
                        verifyCodeImage.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.cancel();
                }
                break;
            // verification code image
            case 20:
                if (event.success) {
                    // event.data holds the encoded image bytes, and event.extra holds the key that
                    // must be sent with the code typed for this image.
                    byte[] bytes = ((byte[]) event.data);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Image requests are made only from the dialog or after codes 21 and 34, and
                    // the dialog is always built by then.
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    verifyCodeImage.setImageBitmap(bitmap);
                    verifyKey = (String) event.extra;
                } else {
                    ToastUtil.cancel();
                    verifyCodeLoading.setVisibility(View.GONE);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    private void updateLoginButton() {
        // Enabled only while both fields hold text; an empty field in either disables it.
        if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * The first call builds the dialog and looks up its views; every call then resets the input
     * and image to a loading state.
     */
    private void showVerifyCodeDialog() {
        if (verifyCodeDialog == null) {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_verify_code, null);
            verifyCodeDialog = new MaterialDialog.Builder(this)
                    .title(R.string.tip_type_verify_code)
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .customView(dialogView, false)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Resends the stored account and password with the typed code,
                            // verifyKey and apiContext; the result comes back as another type 2
                            // event.
                            verifyCode = verifyCodeInput.getText().toString();
                            DirectMessageManager.getAccountService().loginWithVerifyCode(account, password, verifyCode, verifyKey, apiContext);
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    verifyCodeDialog.dismiss();
                    // Cancelling ends the code flow, so the login button comes back as it does
                    // after a failed login.
                    restoreLoginButtonLater();
                }
            }).build();

            verifyCodeImage = (ImageView) dialogView.findViewById(R.id.verifyCodeImage);
            verifyCodeLoading = (LoadingButton) dialogView.findViewById(R.id.verifyCodeWaiting);
            // Tapping the image swaps it for the spinner and asks for a new image under the same
            // apiContext.
            verifyCodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyCodeImage.setVisibility(View.GONE);
                    verifyCodeLoading.setVisibility(View.VISIBLE);
                    verifyCodeLoading.showLoading();

                    DirectMessageManager.getAccountService().requestVerifyImage(apiContext);
                }
            });
            verifyCodeInput = (EditText) dialogView.findViewById(R.id.verifyCode);
        }

        verifyCodeInput.setText("");
        verifyCodeImage.setImageBitmap(null);
        verifyCodeImage.setVisibility(View.GONE);
        verifyCodeLoading.setVisibility(View.VISIBLE);
        verifyCodeLoading.showLoading();

        // Showing only when hidden means a repeated code 34 resets the contents without opening a
        // second dialog or reopening the keyboard.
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

    private void showLoginProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        // Starts a looping animation on the button while the wheel is visible;
        // restoreLoginButtonLater ends this state.
        ButtonAnimator.forViewLoop(loginButton).start();
    }

    private void restoreLoginButtonLater() {
        // After 1000 ms, hides the wheel and runs a one-shot animation on the login button, so it
        // comes back a second after an error toast or a cancel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressWheel.setVisibility(View.GONE);
                ButtonAnimator.forView(loginButton).start();
            }
        }, 1000);
    }
}
