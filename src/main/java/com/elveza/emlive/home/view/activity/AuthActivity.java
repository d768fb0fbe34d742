/*
 * Lets a user confirm a nickname and gender, submits them to the account API's authorize call, and
 * then completes login. The intent supplies the initial name, gender, apiContext and registerTime.
 * onClick validates the name and sends the request, and the reply arrives as an AccountEvent
 * through EventBus, which is registered in onCreate and unregistered in onDestroy. A reply with
 * code 0 saves the login data and then either calls returnToH5 or plays an expand animation before
 * onLoginComplete; any other outcome shows a toast and restores the button one second later.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elveza.emlive.R;
import com.elveza.emlive.common.anim.LoadingAnimator;
import com.elveza.emlive.common.util.RegexUtil;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class AuthActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText nickNameInput;
    private RadioButton maleRadio, femaleRadio;
    private Button submitButton;

    private String displayName;
    private int gender;
    private String apiContext;
    private String registerTime;

    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        displayName = getIntent().getStringExtra("displayName");
        // A missing extra defaults to 2, and any value other than 2 becomes 1, so gender is always
        // 1 or 2, matching selectGender (2 checks female, 1 checks male).
        gender = getIntent().getIntExtra("gender", 2);
        gender = gender == 2 ? 2 : 1;
        apiContext = getIntent().getStringExtra("apiContext");
        registerTime = getIntent().getStringExtra("registerTime");
        setContentView(R.layout.activity_auth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.authorize_action_title);
    }

    @Override
    public void initView() {
        nickNameInput = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        submitButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        nickNameInput.setText(displayName);
        // Puts the caret at the end of the name but no further than 16, the longest name the
        // submit check accepts; displayName must be non-null here, and initView must already have
        // found the views.
        nickNameInput.setSelection(Math.min(displayName.length(), 16));
        submitButton.setOnClickListener(this);
        selectGender();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            String displayName = nickNameInput.getText().toString();
            // Accepts any 2 to 16 characters, line breaks included; a 1-character or 17-character
            // name shows the rule toast, and nothing is sent.
            if (!RegexUtil.matches(displayName, "^[\\s\\S]{2,16}$")) {
                ToastUtil.showRes(R.string.nick_name_rule);
                return;
            }
            int gender = maleRadio.isChecked() ? 1 : 2;
            showLoading();
            DirectMessageManager.getAccountApi().authorize(displayName, gender, apiContext, registerTime);
        }
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
        // Only type 9 is handled; other account events fall through the switch and change nothing.
        case 9:
            if (event.success) {
                LoginResponse loginResponse = (LoginResponse) event.data;
                if (loginResponse.getCode() == 0) {
                    AccountManager.saveLoginData(loginResponse.getData());
                    if (loginParam != null && loginParam.isFormH5()) {
                        // The loading state is restored one second later, after returnToH5 has
                        // already been called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 1000);
                        returnToH5(loginParam);
                    } else {
                        // Without H5, the progress wheel expands and onLoginComplete runs only
                        // when the animation ends, so hideLoading is not called on this path.
                        LoadingAnimator.expand(this, progressWheel).setColor(R.color.base_top_bar_bg)
                            .start(new LoadingAnimator.AnimationCallback() {
                                @Override
                                public void onAnimationEnd() {
                                    onLoginComplete();
                                }
                            });
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 1000);
                    ToastUtil.show(loginResponse.getMsg());
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1000);
                ToastUtil.showError();
            }
            break;
        }
    }

    private void selectGender() {
        if (gender == 2) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
    }

    /**
     * Shows the wheel and shrinks the submit button; hideLoading reverses both.
     */
    private void showLoading() {
        progressWheel.setVisibility(View.VISIBLE);
        LoadingAnimator.shrink(submitButton).play();
    }

    private void hideLoading() {
        progressWheel.setVisibility(View.GONE);
        LoadingAnimator.restore(submitButton).play();
    }

}
