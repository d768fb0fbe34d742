/*
 * Lets a user confirm a display name and gender, then submits them with the apiContext and
 * registerTime from the Intent. The outcome arrives later as a LoginEvent. On a successful login,
 * onEvent stores the returned user, then either navigates to the H5 segue or plays a reveal
 * animation before going to the main page. Failure paths show a toast and restore the button after
 * one second.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elveza.emlive.R;
import com.elveza.emlive.util.RegexUtil;
import com.elveza.emlive.sdk.account.LoginEvent;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.view.anim.ButtonAnimator;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class AuthActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText displayNameEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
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
        // The default of 2 applies when the extra is missing. The next line folds every other
        // value into 1: 0 or 3 becomes 1 (male), and only 2 stays female.
        gender = getIntent().getIntExtra("gender", 2);
        // 保证性别只有1或2，默认女
        gender = (gender == 2) ? 2 : 1;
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
    public void setupTitle() {
        setTitleRes(R.string.authorize_action_title);
    }

    @Override
    public void initViews() {
        displayNameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        submitButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);

    }

    @Override
    public void initData() {
        displayNameEdit.setText(displayName);
        // Places the cursor at the end of the prefilled name, but no further than 16, the most the
        // submit check allows.
        displayNameEdit.setSelection(Math.min(displayName.length(), 16));

        submitButton.setOnClickListener(this);
        initGender();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sure) {
            String displayName = displayNameEdit.getText().toString();
            // Accepts any 2 to 16 characters, whitespace and line breaks included; for example,
            // two spaces pass while a single character fails.
            if(!RegexUtil.matches(displayName, "^[\\s\\S]{2,16}$")){
                ToastUtil.show(R.string.nick_name_rule);
                return;
            }

            // Gender is read back from the radios, so the user's choice overrides the value from
            // the Intent.
            int gender = maleRadio.isChecked() ? 1 : 2;
            // The spinner started here is stopped by restoreSubmitButton on the H5 and failure
            // paths.
            showProgress();
            DirectMessageManager.getAccountService().authorize(displayName, gender, apiContext, registerTime);
        }
    }

    public void onEvent(LoginEvent event) {
        switch (event.type) {
            // Type 9 is the only event type acted on; any other type leaves the spinner as it is.
            case 9:
                if (event.success) {
                    LoginResponse loginResponse = (LoginResponse) event.data;
                    // A success flag with a non-zero code still counts as failure and shows the
                    // server's message.
                    if (loginResponse.getCode() == 0) {

                        // 登录成功,进行用户信息的写入
                        AccountManager.setUser(loginResponse.getData());

                        if (segue != null && segue.isFormH5()) {

                            // The restore is delayed one second while navigateTo(segue) runs at
                            // once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restoreSubmitButton();
                                }
                            },1000);
                            navigateTo(segue);
                        } else {
                            // The reveal starts from progressWheel, and goToMainAfterLogin runs
                            // only once the animation ends; the button is not restored on this
                            // path.
                            ButtonAnimator.reveal(this, progressWheel).withColor(R.color.colorAccent).start(new ButtonAnimator.Callback() {
                                @Override
                                public void onAnimationEnd() {
                                    goToMainAfterLogin();
                                }
                            });
                        }
                    } else {
                        // The restore waits one second while the toast appears immediately.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restoreSubmitButton();
                            }
                        },1000);

                        ToastUtil.show(loginResponse.getMsg());
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreSubmitButton();
                        }
                    },1000);
                    ToastUtil.showDefaultError();
                }
                break;
        }
    }

    private void initGender() {
        // 如果API返回性别未知，默认显示女性
        if (gender == 2) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
    }

    private void showProgress(){
        progressWheel.setVisibility(View.VISIBLE);
        ButtonAnimator.collapse(submitButton).start();
    }
    private void restoreSubmitButton(){
        progressWheel.setVisibility(View.GONE);
        ButtonAnimator.expand(submitButton).start();
    }
}
