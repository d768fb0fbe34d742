/*
 * Collects a nickname, password and gender for a new account whose phone number and apiContext
 * come from the launching intent, then sends them through DirectMessageManager.register. The reply
 * arrives as LoginEvent type 8 on the EventBus. On success the account is stored, push is started
 * and the screen animates into home; on any failure a toast is shown and the submit button comes
 * back. showSubmitProgress and restoreSubmitButton swap the button and the progress wheel around
 * each attempt.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.util.RegexUtil;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.view.animation.ButtonAnimator;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText passwordEdit;
    private Button submitButton;

    private ProgressWheel progressWheel;
    private RadioButton maleRadio;
    private ImageView passwordToggle;
    /**
     * Both extras are passed unchanged to register, and the phone number is not entered on this
     * screen.
     */
    private String apiContext;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        apiContext = getIntent().getStringExtra("apiContext");
        phoneNum = getIntent().getStringExtra("phoneNum");

        setContentView(R.layout.activity_register);
    }

    @Override
    public void setupTitle() {
        setTitleRes(R.string.register_set_info);
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);

        passwordEdit = (EditText) findViewById(R.id.et_password);

        passwordToggle = (ImageView) findViewById(R.id.iv_password);
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            // A per-listener flag that starts false. The first tap takes the else branch, masking
            // the text and showing the normal icon, then flips the flag to true. The second tap
            // shows plain text with the pressed icon, and later taps alternate.
            boolean visible;

            @Override
            public void onClick(View v) {
                if (visible) {
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.btn_display_password_pressed);
                } else {
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.btn_display_password_normal);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                if (passwordEdit.getText() != null) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                visible = !visible;
            }
        });

        submitButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        submitButton.setOnClickListener(this);

        KeyboardUtil.showSoftInput(nameEdit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            String nameStr = nameEdit.getText().toString();
            // The pattern accepts 2 to 16 characters of any kind, whitespace included. For
            // example, "A" fails, "Ann" passes, and 17 characters fail.
            if (!RegexUtil.matches(nameStr, "^[\\s\\S]{2,16}$")) {
                ToastUtil.show(R.string.nick_name_rule);
                return;
            }

            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtil.show(R.string.password_hint_empty);
                return;
            }

            // Emptiness is checked first so an empty field gets its own message. Five characters
            // fail here, and six pass.
            if (password.length() < 6) {
                ToastUtil.show(R.string.password_hint_rule);
                return;
            }

            int gender;
            // Whenever male is not checked, 2 is sent, whatever the other radio shows.
            if (maleRadio.isChecked()) {
                gender = 1;
            } else {
                gender = 2;
            }

            // The button shrinks before the request is sent, and each failure path of event 8
            // later calls restoreSubmitButton.
            showSubmitProgress();
            DirectMessageManager.getInstance().register(phoneNum, password, nameStr, gender, apiContext);
        }
    }

    /**
     * Only type 8 is handled. On code 0 the keyboard is hidden from both fields and the account is
     * set before initPush runs. The home screen opens only when the reveal animation on the
     * progress wheel ends.
     */
    public void onEvent(LoginEvent event) {
        switch (event.type) {
            // registration finished
            case 8:
                if (event.success) {
                    LoginResponse data = (LoginResponse) event.data;
                    if (data.getCode() == 0) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

                        AccountManager.setAccount(data.getData());
                        initPush();
                        ButtonAnimator.reveal(this, progressWheel)
                                .withColor(R.color.colorAccent)
                                .start(new ButtonAnimator.Callback() {
                                    @Override
                                    public void onAnimationEnd() {
                                        IntentRouter.startHome(context);
                                    }
                                });
                    } else {
                        // The button comes back one second later while the server message shows at
                        // once. A failed event does the same with a generic error.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restoreSubmitButton();
                            }
                        }, 1000);
                        ToastUtil.show(data.getMsg());
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreSubmitButton();
                        }
                    }, 1000);
                    ToastUtil.showError();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps the submit button for the progress wheel. restoreSubmitButton undoes this.
     */
    private void showSubmitProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        ButtonAnimator.shrink(submitButton).start();
    }

    private void restoreSubmitButton() {
        progressWheel.setVisibility(View.GONE);
        ButtonAnimator.expand(submitButton).start();
    }
}
