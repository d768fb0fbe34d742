/*
 * Collects a display name and gender and submits them, together with the apiContext and
 * registerTime passed in the launch Intent, to the account API's authorize call. The Intent extras
 * prefill the form. On submit the nickname is checked locally and the button collapses into a
 * spinner. The reply arrives later as an AccountBase event on EventBus, which is why the activity
 * registers in onCreate and unregisters in onDestroy. Success logs the account in, then either
 * jumps to the page segue or plays a reveal animation before opening the post-login screen;
 * failures restore the button and show a message.
 */
package com.elveza.modulehome.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.SystemUtil;
import com.elveza.emlive.sdk.account.AccountBase;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.animation.AnimationButton;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RegexUtil;
import com.elveza.modulehome.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 授权界面
 */
public class AuthActivity extends LoginBaseActivity implements View.OnClickListener {


    private EditText nameInput;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private Button sureButton;
    private ProgressWheel progressWheel;

    private WeakHandler uiHandler = new WeakHandler();


    private String displayName;
    private int gender;
    private String apiContext;
    private String registerTime;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 获得基础参数
        displayName = getIntent().getStringExtra("displayName");
        // A missing extra defaults to 2, and the next line folds every other value into 1, so
        // gender is always 1 or 2; for example an extra of 0 becomes 1.
        gender = getIntent().getIntExtra("gender", 2);
        gender = gender != 2 ? 1 : 2;
        apiContext = getIntent().getStringExtra("apiContext");
        registerTime = getIntent().getStringExtra("registerTime");
        // 设置布局文件
        setContentView(R.layout.activity_auth);
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * 初始化标题内容 子类复写
     */
    @Override
    public void initContent() {
        setTitleRes(R.string.authorize_action_title);
    }

    /**
     * 初始化视图 子类复写
     */
    @Override
    public void initViews() {
        // initData writes into nameInput and attaches the click listener to sureButton, so it
        // depends on these fields being assigned here first.
        nameInput = (EditText) this.findViewById(R.id.displayName);
        maleRadio = (RadioButton) this.findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) this.findViewById(R.id.radioFemale);
        sureButton = (Button) this.findViewById(R.id.sure);
        progressWheel = (ProgressWheel) this.findViewById(R.id.progressBar);
    }

    /**
     * 初始化数据 子类复写
     */
    @Override
    public void initData() {
        // 设置用户名
        if (!TextUtils.isEmpty(displayName)) {
            nameInput.setText(displayName);
            // Places the caret at the end of the prefilled name, but never past position 16, which
            // also keeps the index within the text. A 20-character name puts the caret at 16; a
            // 5-character name puts it at 5.
            nameInput.setSelection(Math.min(displayName.length(), 16));
        }
        // 设置点击事件
        sureButton.setOnClickListener(this);
        // 选择性别
        checkGenderRadio();
    }


    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sure) {
            // 点击确定
            String nickName = nameInput.getText().toString();
            // Accepts 2 to 12 characters of any kind, as long as they are not made only of digits
            // and whitespace. "ab" and "a1" pass, while "a" and "12 34" fail. A failure shows the
            // rule and leaves the form untouched.
            if(!RegexUtil.matchesRegex(nickName, "^(?![0-9\\s]+$)[\\s\\S]{2,12}$")) {
                ToastUtil.show(R.string.nick_name_rule);
                return;
            }
            // Female, or no radio checked, maps to 2, matching the coding used for the incoming
            // gender.
            int genderType = maleRadio.isChecked() ? 1 : 2;
            // 提交授权
            showSubmitLoading();
            // Nothing is returned here. The outcome comes back through onAccountEvent, and the
            // spinner stays up until then.
            ApiLocator.getAccountApi().authorize(nickName, genderType, apiContext, registerTime);
        }
    }

    /**
     * 处理账户事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAccountEvent(AccountBase accountInstance) {
        // Only type 9 is handled. The event is matched by type alone, so any type 9 account event
        // posted while this activity is registered takes this path. POSTING mode runs the handler
        // on whichever thread posted the event.
        switch (accountInstance.type) {
            case 9:
                if (accountInstance.success) {
                    LoginResponse loginResponse = (LoginResponse) accountInstance.data;
                    // A successful request can still carry a nonzero code. That case takes the
                    // else branch below, which restores the button and shows the server's message.
                    if (loginResponse.getCode() == 0) {
                        AccountManager.login(loginResponse.getData());
                        // 检查界面segue
                        if (pageSegue != null && pageSegue.isFormH5()) {
                            // 来自H5，登录成功后跳转至H5
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSubmitLoading();
                                }
                            }, 1000);
                            // The jump starts at once, while the spinner is hidden 1000 ms later
                            // through uiHandler.
                            jumpToSegue(pageSegue);
                        } else {
                            // 登录成功，播放动画后跳转
                            AnimationButton.reveal(this, progressWheel).setColor(R.color.base_top_bar_bg).setListener(new AnimationButton.AnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    // Runs only when the reveal animation ends, so post-login
                                    // setup, navigation and finish all happen after the animation.
                                    AuthActivity.this.setUpAfterLogin();
                                    AppNavigator.openAfterLogin(AuthActivity.this, true);
                                    AuthActivity.this.finish();
                                }
                            });
                        }
                    } else {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSubmitLoading();
                            }
                        }, 1000);
                        ToastUtil.show(loginResponse.getMsg());
                    }
                } else {
                    // Request-level failure: the same delayed restore of the button as above, with
                    // a generic request-failed toast.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSubmitLoading();
                        }
                    }, 1000);
                    ToastUtil.showRequestFailed();
                }
                break;
        }
    }



    /**
     * 选择性别
     */
    private void checkGenderRadio() {
        // Any gender other than 2 selects male, consistent with the normalisation in onCreate.
        if (gender == 2) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
    }

    /**
     * 显示提交，转圈动画
     */
    private void showSubmitLoading() {
        progressWheel.setVisibility(View.VISIBLE);
        // With animations enabled, the wheel is stopped here and spun only once the collapse
        // animation ends. With them disabled, it is neither stopped nor spun.
        if (SystemUtil.isAnimationEnabled()) {
            progressWheel.stopSpinning();
        }
        AnimationButton.collapse(sureButton).setListener(new AnimationButton.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (SystemUtil.isAnimationEnabled()) {
                    progressWheel.spin();
                }
            }
        }).start();
    }

    /**
     * 隐藏提交，转圈动画
     */
    private void hideSubmitLoading() {
        // Reverses showSubmitLoading: hides the wheel and expands the button back so the user can
        // submit again.
        progressWheel.setVisibility(View.GONE);
        AnimationButton.expand(sureButton).start();
    }
}
