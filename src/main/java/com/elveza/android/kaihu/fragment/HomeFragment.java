/*
 * Runs the first page of the account-opening flow. The user enters a mobile number and gets a
 * text-message code, possibly after solving an image code or by asking for a voice call, then
 * submits to register. A returning user within the login window instead logs in with a stored
 * dynamic code. Requests go out through mKaihuApi, and replies come back into complete() or
 * error(), which dispatch on the numeric response type, update flags such as imageCodeRequired,
 * canSubmit and yzmRandKey, and start the next step. A MessageHandler runs the voice-call
 * countdown, shows the voice-code hint and fills in codes read from incoming SMS. isNewUser is
 * recomputed on resume and when the fragment is shown again, and it decides whether the phone
 * field is editable and which request the next button sends.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.contract.Marker;
import com.elveza.android.kaihu.common.DefaultConfig;
import com.elveza.android.kaihu.common.DensityUtil;
import com.elveza.android.kaihu.common.KaihuPreferences;
import com.elveza.android.kaihu.common.KaihuSession;
import com.elveza.android.kaihu.common.KaihuUtils;
import com.elveza.android.kaihu.common.SmsCodeWatcher;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.KaihuPVCodeView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.config.ConfigManager;
import com.elveza.home.config.TradeConfig;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.server.kaihu.util.KaihuHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明: 开户首页面
 */
public class HomeFragment extends KaihuBaseFragment implements View.OnClickListener {
    /**
     * Top-area widgets: updateTopView shows topImage and topText only at session step 0, topAdView
     * only at step 1 and topAdText only at step 2.
     */
    private ImageView topImage;
    private TextView topText;
    /**
     * Decoded in initView from the cached top-image file or the bundled default, and recycled in
     * onDestroy.
     */
    private Bitmap topBitmap;
    private KaihuAdView topAdView;
    private TextView topAdText;

    /***
     * 手机号输入框
     */
    private MyEditTextView phoneEdit;
    /***
     * 验证码输入框
     */
    private MyEditTextView codeEdit;
    /***
     * 推荐码
     */
    private MyEditTextView refereeEdit;
    /***
     * 图形验证码输入框
     */
    private EditText imageCodeEdit;
    /***
     * 自定义图形验证码
     */
    private KaihuPVCodeView imageCodeView;
    /**
     * Its visibility is the switch that canSendAuthCode and updateNextButton test: while it is not
     * GONE, a 4-character image code must be typed before a code can be sent or the form
     * submitted.
     */
    private View imageCodeLayout;

    /**
     * Holds the voice-call tip; message 1 shows it only for a valid phone, and resetForm and a
     * successful 10005 login hide it.
     */
    private View tipLayout;

    /**
     * Tapping it opens the ID-card example dialog (see onClick).
     */
    private View idCardLayout;

    /**
     * Tapping it requests the bank list; the 13001 reply then opens the picker.
     */
    private View bankCardLayout;

    /**
     * Filled from the "vaildAppDynamicCode" ext value in handleAccountResult, and passed to
     * openTradeWithCode for step status 14 and for some 14001 status replies.
     */
    private String validDynamicCode;

    /***
     * 提示文本
     */
    private TextView tipText;

    /***
     * 来电提示文本
     */
    private TextView getCallText;
    /***
     * 图形验证码的随机key
     */
    private String yzmRandKey = "";

    /***
     * 获取验证码按钮上暂存的文本
     */
    private String cachedPhone = "";

    /**
     * Created in initView; handles what 0 (show obj as a message), 1 (reveal the voice-call tip)
     * and 2 (fill in an SMS code), and also runs countdownTask.
     */
    private MessageHandler handler;

    /***
     * 来电倒计时剩余的秒数
     */
    private int remainingSeconds;

    /**
     * Set when a title-bar tap comes within tapIntervalMs of the previous one; while set, the next
     * tap inside the window opens the environment dialog.
     */
    private boolean titleTapArmed;

    private boolean envSwitchPending;

    private Uri smsUri = Uri.parse("content://sms/");

    /**
     * 获取电话后倒计时时间 s
     */
    private int countdownSeconds = 60;

    /**
     * 点击获取验证码按键之后倒计时的时间 s
     */
    private int authCodeDuration = 60;

    /**
     * 显示语音验证码提示的延迟 s
     */
    private int voiceCodeDelay = 1;

    /***
     * 登录状态的有效时长（小时）
     */
    private int sessionHours = 48;

    /***
     * 是否正在请求银行卡列表
     */
    private boolean bankCardPending = false;

    /***
     * 是否需要输入图形验证码
     */
    private boolean imageCodeRequired = false;

    /***
     * 是否是新用户
     */
    private boolean isNewUser = true;

    /***
     * 是否已经跳转到交易打开流程
     */
    private boolean verifyPending = false;

    /**
     * Time of the last title-bar tap in ms; 0 means no tap has been seen yet.
     */
    private long lastTapTime = 0;
    /**
     * Window in ms between title-bar taps: three taps each no more than 300 ms apart open the
     * environment-switch dialog.
     */
    private int tapIntervalMs = 300;

    /***
     * 验证码文本接收器
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        // Shared by codeEdit and imageCodeEdit, so typing in either field re-evaluates the
        // send-code button and the next button.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing the fourth image-code character is what re-enables the send button after a
            // 10003 reply turned it off.
            phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field restores the normal text color, undoing the red that error() sets
            // for code -243.
            if (s.length() == 0) {
                codeEdit.getmEditText().setTextColor(getResources().getColor(R.color.color_333));
            }
        }
    };

    /***
     * 点击时间
     */
    private long lastClickTime = 0;

    /***
     * 是否可以提交数据
     */
    private boolean canSubmit = true;

    /**
     * Voice-call countdown: each run shows remainingSeconds and then decrements it, reposting
     * itself every 1000 ms. With countdownSeconds 60 it shows 60, 59, … 1; once the value reaches
     * 0 it waits one more second and then ends the tip. It stops quietly when the fragment is no
     * longer attached.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) return;
            if (remainingSeconds > 0) {
                // The post-decrement shows the current value before it drops, so the count runs 60
                // down to 1 and not 59 down to 0.
                tipText.setText(getResources().getString(R.string.home_tip_text2, remainingSeconds--));
                handler.postDelayed(this, 1000);
            } else {
                // Final step, one second after the tip showed 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipText.setText("");
                        // If the phone is still valid, a retry link is offered; otherwise the
                        // whole tip area is hidden.
                        if (isPhoneValid()) {
                            getCallText.setVisibility(View.VISIBLE);
                            String text = "重新获取语音验证码";
                            SpannableString spannableString = new SpannableString(text);
                            // The last five characters of the nine-character text, 语音验证码, become
                            // red and underlined, as the same rule does in setGetCallText.
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new UnderlineSpan(), text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            getCallText.setText(spannableString);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }

                    }
                }, 1000);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_home;
    }

    @Override
    protected void initView() {
        // 设置标题栏
        setTitleBarText(getResources().getString(R.string.open_account));
        // Removing countdownTask before finishing keeps the task from reposting against a finished
        // activity.
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(countdownTask);
                getActivity().finish();

            }
        });

        // Hidden gesture on the title bar. Taps at t, t+100 and t+200 ms: the first only records
        // the time, the second is inside 300 ms and arms, and the third is armed and inside 300
        // ms, so the dialog opens. If the third tap comes at t+600 ms instead, the arm is cleared
        // without a dialog and that tap counts as a new first tap.
        if (mTitleBarView != null) {
            mTitleBarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // The first branch runs for the very first tap, for a slow tap, or when
                    // already armed; only a fast unarmed tap reaches else and arms.
                    if (lastTapTime == 0 || (currentTime - lastTapTime > tapIntervalMs) || titleTapArmed) {
                        if (titleTapArmed) {
                            long spanTime = currentTime - lastTapTime;
                            if (spanTime <= tapIntervalMs) {
                                showEnvSwitchDialog(getContext(), true);
                                envSwitchPending = true;
                            }
                            titleTapArmed = false;
                            envSwitchPending = false;
                        }
                        lastTapTime = currentTime;
                    } else {
                        titleTapArmed = true;
                        lastTapTime = currentTime;
                    }
                }
            });
        }
        // 注册短信观察者
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestSmsPermission();
        } else {
            this.startSmsListening();
        }
        tipLayout = mParentView.findViewById(R.id.layout_kaihu_home_tip);
        idCardLayout = mParentView.findViewById(R.id.layout_home_id_card);
        bankCardLayout = mParentView.findViewById(R.id.layout_home_bank_card);
        imageCodeLayout = mParentView.findViewById(R.id.layout_image_code);
        phoneEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_phone_num);
        codeEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_verification_code);
        refereeEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_referee_num);
        imageCodeEdit = (EditText) mParentView.findViewById(R.id.edit_image_code);
        imageCodeView = (KaihuPVCodeView) mParentView.findViewById(R.id.view_image_code);
        getCallText = (TextView) mParentView.findViewById(R.id.text_home_get_call);
        topImage = (ImageView) mParentView.findViewById(R.id.image_home_top);
        topText = (TextView) mParentView.findViewById(R.id.text_home_top);

        topAdView = (KaihuAdView) mParentView.findViewById(R.id.view_kaihu_home_top_ad);
        topAdText = (TextView) mParentView.findViewById(R.id.text_kaihu_home_top_ad);

        tipText = (TextView) mParentView.findViewById(R.id.text_home_tip);

        // 读取本地缓存的顶部图片
        String path = ImageLoader.getCachePath(KaihuPreferences.getHomeTopUrl(mContext));
        if (!TextUtils.isEmpty(path)) {
            topBitmap = BitmapFactory.decodeFile(path);
            if (topBitmap == null) {
                topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_kaihu_home_top);
            }
        } else {
            topBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_kaihu_home_top);
            // With no cached file, the saved URL is cleared, so any PIC1 URL in a later 10034
            // reply compares as new and gets loaded.
            KaihuPreferences.setHomeTopUrl(mContext, "");
        }
        topImage.setImageBitmap(topBitmap);
        setGetCallText();
        // 设置下一步按钮点击事件
        mNextButton.setOnClickListener(this);
        getCallText.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        // Each tap loads a fresh image; buildImageCodeUrl also replaces yzmRandKey, so the key
        // later sent with the typed code matches the latest picture.
        imageCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.load(
                        buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
            }
        });
        // 设置图形验证码
        imageCodeView.hide();

        // 设置手机号输入框
        phoneEdit.setHint(getString(R.string.phone_edit_hint_kaihu))
                 .setNumericInput()
                 .setLeftAction(R.mipmap.ic_kaihu_home_edit_phone, "", null)
                 .setLeftButtonMargin(30)
                 .setEditLeftMargin(20)
                 .setAuthCodeSize(DensityUtil.dip2px(mContext, 100.0F), DensityUtil.dip2px(mContext, 28.0F), 10, 10, 0, 0)
                 .getmEditText()
                 .addTextChangedListener(new TextWatcher() {
                     @Override
                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                     }

                     @Override
                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                         // A valid number re-evaluates the send button. An invalid or incomplete
                         // one clears the code, image code and tip, but keeps the typed text, and
                         // drops any image-code requirement.
                         if (isPhoneValid()) {
                             phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
                         } else {
                             // 手机号输入不完整或者手机号不合法
                             resetForm(false);
                             imageCodeRequired = false;
                         }
                         updateNextButton();
                     }

                     @Override
                     public void afterTextChanged(Editable s) {

                     }
                 });
        // The send button counts down authCodeDuration seconds after each send; while it counts,
        // canSendAuthCode is false.
        phoneEdit.getSendAuthCodeView().setCountdownSeconds(authCodeDuration);
        // Capped at six digits to match the length of exactly 6 that updateNextButton requires.
        codeEdit.setHint(getString(R.string.code_edit_hint_kaihu))
                .setMaxLength(6)
                .setNumericInput()
                .setLeftButtonMargin(30)
                .setEditLeftMargin(20)
                .setLeftAction(R.mipmap.ic_kaihu_home_edit_val_code, "", null)
                .getmEditText()
                .addTextChangedListener(codeWatcher);
        refereeEdit.setHint(getString(R.string.referee_edit_hint_kaihu)).setTextInput().setEditLeftMargin(30);
        // With a session token, the field shows the token plus the suffix (邀请码) and is locked, and
        // getRefereeCode strips the suffix back off. Without a token, the field is visible only
        // when the session needs a refresh.
        String token = KaihuSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            refereeEdit.setVisibility(KaihuSession.getInstance().isNeedRefresh() ? View.VISIBLE : View.GONE);
        } else {
            refereeEdit.setVisibility(View.VISIBLE);
            refereeEdit.setText(token + "(邀请码)");
            refereeEdit.getmEditText().setHintTextColor(getResources().getColor(R.color.color_ccc));
            refereeEdit.getmEditText().setEnabled(false);
        }
        // Same watcher as codeEdit, so the image-code length is re-checked on every keystroke.
        imageCodeEdit.addTextChangedListener(codeWatcher);

        // 初始化组件
        handler = new MessageHandler();
        updateTopView();
        // Startup config requests; their replies arrive in complete() or error().
        mKaihuApi.requestChannelConfig(mBaseUrl, KaihuSession.getInstance().getChannelId());

        mKaihuApi.requestAppConfig(mBaseUrl, KaihuUtils.getAppVersionName(mContext));
        if (mObserver != null) {
            mObserver.onRequest(new Marker() {});
        }
    }

    /**
     * Returns without doing anything when switchEnv is false or the context is not an Activity.
     * The positive button flips ConfigManager's test mode, and the toast tells the user that the
     * app process must be restarted for the change to apply.
     */
    private static void showEnvSwitchDialog(final Context context, boolean switchEnv) {
        if (!switchEnv) {
            return;
        }
        if (context instanceof Activity) {
            final boolean isTest = ConfigManager.isTestMode();
            AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true)
                                                                 .setMessage("当前开户为" + (isTest ? "测试" : "正式") + "线")
                                                                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(DialogInterface dialog, int which) {
                                                                         dialog.dismiss();
                                                                     }
                                                                 })
                                                                 .setPositiveButton("切线",
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog,
                                                                                                            int which) {
                                                                                            ConfigManager.setTestMode((!isTest));
                                                                                            Toast.makeText(AppContext.getAppContext(),
                                                                                                           "切换到" + (isTest ? "正式" : "测试") + "线成功，请关闭进程后重启APP",
                                                                                                           Toast.LENGTH_SHORT).show();
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    })
                                                                 .create();
            dialog.show();
        }
    }

    /**
     * Passes the message to the observer, if one is set; called from the 10047 reply.
     */
    private void notifyObserver(String title) {
        if (mObserver != null) {
            mObserver.onSubscribe(title, new Marker() {});
        }
    }

    /**
     * When the fragment is shown again, configs are requested anew and the user state and inputs
     * are refreshed. When it is hidden while the user is new, the whole form is cleared, including
     * the phone number and the send-button label.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mKaihuApi.requestAppConfig(mBaseUrl, KaihuUtils.getAppVersionName(mContext));
            mKaihuApi.requestChannelConfig(mBaseUrl, KaihuSession.getInstance().getChannelId());
            //重新获取下时间检查新用户
            refreshNewUserState();
            updateInputState();
        } else if (isNewUser) {
            resetForm(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新获取下时间检查新用户
        refreshNewUserState();
        updateInputState();
        if (phoneEdit != null && isPhoneValid()) {
            if (canSendAuthCode()) phoneEdit.getSendAuthCodeView().setEnabled(true);
        }
    }

    /**
     * The send button's current label is kept in cachedPhone, and updateInputState reuses it as
     * the new-user button text until the timer-over callback clears it.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!verifyPending) {
            cachedPhone = phoneEdit.getSendAuthCodeView().getText().toString();
            verifyPending = false;
        }
    }

    @Override
    public boolean onBackPressed() {
        back();
        return true;
    }

    /**
     * Stops every running timer and the SMS watcher so none of them reach views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
        }

        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }

        if (phoneEdit != null) {
            phoneEdit.getSendAuthCodeView().stopCountdown();
        }
        this.stopSmsListening();
    }

    /**
     * The user counts as new once sessionHours have passed since the last saved login: 48 *
     * 3,600,000 = 172,800,000 ms, which still fits in an int. A saved time of 0 always gives a new
     * user.
     */
    private void refreshNewUserState() {
        long diff = KaihuPreferences.getLastLoginTime(mContext);
        isNewUser = (System.currentTimeMillis() - diff) >= sessionHours * 60 * 60 * 1000;
    }

    /**
     * Stops only the voice-call tip; the send button's own countdown is left running.
     */
    private void stopCountdown() {
        // 停止来电提示的倒计时
        handler.removeCallbacks(countdownTask);
        tipText.setText("");
    }

    /**
     * Styles the last five characters of the get_call string red and underlined; the string must
     * be at least five characters long, or the span start goes negative.
     */
    private void setGetCallText() {
        String text = getString(R.string.get_call);
        SpannableString spannableString = new SpannableString(text);
        int start = text.length() - 5;
        int end = text.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getCallText.setText(spannableString);
    }

    /**
     * Does nothing until the fields exist. A returning user sees the label 当前手机号： plus the saved
     * number in a disabled field with a length cap of 30 so the prefix fits. The code field is
     * GONE when the session needs a refresh and INVISIBLE otherwise, which keeps its space. A new
     * user gets an editable field of 11 digits and a visible code field.
     */
    private void updateInputState() {

        if (phoneEdit == null || codeEdit == null) return;

        if (!isNewUser) {
            // 老用户
            codeEdit.setVisibility(KaihuSession.getInstance().isNeedRefresh() ? View.GONE : View.INVISIBLE);
            String number = "当前手机号：" + KaihuPreferences.getHomePhoneNum(mContext);
            phoneEdit.setMaxLength(30);
            phoneEdit.setText(number);
            phoneEdit.getmEditText().setEnabled(false);
        } else {
            phoneEdit.setMaxLength(11);
            phoneEdit.getmEditText().setEnabled(true);
            codeEdit.setVisibility(View.VISIBLE);
        }
        // The button starts enabled only for returning users; for new users canSendAuthCode
        // enables it later. Its label is 获取验证码 or the cached countdown text for new users, and
        // 切换手机号 for returning ones.
        phoneEdit.setAuthCodeEnabled(!isNewUser)
                 .setAuthCodeAction(R.drawable.selector_send_auth_code,
                    isNewUser ? (TextUtils.isEmpty(cachedPhone) ? "获取验证码" : cachedPhone) : "切换手机号",
                    new MyEditTextView.ActionListener() {
                        @Override
                        public void onAction() {
                            // A new user with an image code pending gets the SMS request sent
                            // directly along with that code. Otherwise checkMobileRegistered is
                            // called first, and its reply, handled in complete(), decides whether
                            // an image code is needed.
                            if (isNewUser) {
                                showLoadingDialog();
                                if (imageCodeRequired) {
                                    // 需要图形验证码时，带上图形验证码获取短信验证码
                                    String number = phoneEdit.getText();
                                    mKaihuApi.verifySmsCode(
                                            mBaseUrl, number, md5Sign(number), "", "", yzmRandKey,
                                            imageCodeEdit.getText().toString());
                                    phoneEdit.getSendAuthCodeView().startCountdown();
                                    // The requirement is used up by this send; a -245 error sets
                                    // it again.
                                    imageCodeRequired = false;
                                    stopCountdown();
                                } else {
                                    mKaihuApi.checkMobileRegistered(mBaseUrl, phoneEdit.getText());
                                }
                            } else {
                                // Switching numbers: the user becomes new, and the saved login
                                // time is set to 0 together with the account id and dynamic code,
                                // so refreshNewUserState keeps the user new on later resumes.
                                isNewUser = true;
                                phoneEdit.setText("");
                                updateInputState();
                                KaihuPreferences.setLastLoginTime(mContext, 0L);
                                KaihuPreferences.setAccountId(mContext, "");
                                KaihuPreferences.setDynamicCode(mContext, "");
                            }
                        }
                    });
        // When the send timer ends, the cached label is dropped and the button is re-evaluated, so
        // it re-enables only if the phone and image code still qualify.
        phoneEdit.getSendAuthCodeView().setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            @Override
            public void onTimeOver(boolean done) {
                cachedPhone = "";
                phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
            }
        });
    }

    /**
     * Success replies, dispatched on responseData.type; each branch casts data and ext to the type
     * that branch expects.
     */
    @Override
    protected void complete(KaihuResponse responseData) {
        // A list of at least two strings sets DefaultConfig's key and value and then asks for the
        // channel config again. A shorter list is ignored, and null data shows the init-error
        // dialog.
        if (responseData.type == 10002) {
            printEvent(responseData);
            if (responseData.data != null) {
                List<String> data = (List<String>) responseData.data;
                if (data.size() >= 2) {
                    DefaultConfig.defaultKey = data.get(0);
                    DefaultConfig.defaultValue = data.get(1);
                    mKaihuApi.requestChannelConfig(mBaseUrl, KaihuSession.getInstance().getChannelId());
                }
            } else {
                showInitError();
            }

        } else if (responseData.type == 10003) {
            printEvent(responseData);
            if (responseData.data != null) {
                boolean isImgRequired = (boolean) responseData.data;
                yzmRandKey = "";
                if (isImgRequired) {
                    // 需要图形验证
                    hideLoadingDialog();
                    imageCodeRequired = true;
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    ImageLoader.load(buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
                    imageCodeView.show();
                    imageCodeEdit.setText("");
                    imageCodeEdit.requestFocus();
                    // Disabled until the user types four image-code characters; codeWatcher then
                    // re-enables it.
                    phoneEdit.getSendAuthCodeView().setEnabled(false);
                } else {
                    // 不需要图形验证
                    String number = phoneEdit.getText();
                    mKaihuApi.verifySmsCode(
                            mBaseUrl, number, md5Sign(number), "", "", yzmRandKey, imageCodeEdit.getText().toString());
                    phoneEdit.getSendAuthCodeView().startCountdown();
                    stopCountdown();
                }
            } else {
                // Clearing the phone text fires the phone watcher, which resets the rest of the
                // form.
                KaihuUtils.showLoadingDialog(mContext, "获取图形验证码失败，请重新输入手机号后重试");
                phoneEdit.setText("");
            }
        } else if (responseData.type == 10004) {
            // 发验证码给用户
            printEvent(responseData);
            hideLoadingDialog();
            KaihuUtils.showLoadingDialog(mContext, "验证码已发出");
            codeEdit.requestEditFocus();
            if (responseData.ext != null) {
                Map<String, String> vals = (Map<String, String>) responseData.ext;
                String str = vals.get("ShowVoiceCode");
                if (!TextUtils.isEmpty(str) && "1".equals(str)) {
                    handler.sendEmptyMessageDelayed(1, voiceCodeDelay * 1000);
                }
            }

        } else if (responseData.type == 10005) {
            // 登陆验证
            printEvent(responseData);
            // Re-armed whatever the outcome, so the next button can submit again.
            canSubmit = true;
            if (responseData.data != null) {
                hideSoftInput();
                phoneEdit.getSendAuthCodeView().stopCountdown();
                tipLayout.setVisibility(View.GONE);
                Account account = (Account) responseData.data;
                // Saving the login time now makes refreshNewUserState treat this user as returning
                // for the next sessionHours.
                KaihuPreferences.setHomePhoneNum(mContext, phoneEdit.getText());
                KaihuPreferences.setAccountId(mContext, KaihuHelper.getAccountId());
                KaihuPreferences.setLastLoginTime(mContext, System.currentTimeMillis());
                Map<String, String> ext = responseData.ext != null ? (Map<String, String>) responseData.ext : null;
                handleAccountResult(account, ext);
            } else {
                KaihuUtils.showLoadingDialog(mContext, "校验验证码失败，请重新尝试");
                hideLoadingDialog();
            }
        } else if (responseData.type == 13001) {
            // Acts only on replies to this fragment's own request, marked by bankCardPending. A
            // fresh list is cached together with its "ver" version; null data falls back to the
            // cached list, and with nothing cached an empty picker is shown.
            if (bankCardPending) {
                // 获取银行卡列表
                bankCardPending = false;
                printEvent(responseData);
                ArrayList<Bank> bankList;
                if (responseData.data != null) {
                    bankList = (ArrayList<Bank>) responseData.data;
                    Map<String, String> extra = (Map<String, String>) responseData.ext;
                    KaihuPreferences.setBankListContent(mContext, bankList);
                    KaihuPreferences.setBankListVersion(mContext, extra.get("ver"));
                } else {
                    bankList = (ArrayList<Bank>) KaihuPreferences.getBankListContent(mContext);
                }
                hideLoadingDialog();
                if (bankList != null) {
                    BankPickerDialog.showBankList(mContext, bankList);
                } else {
                    // 没有银行列表时显示空列表
                    BankPickerDialog.showBankList(mContext, new ArrayList<Bank>());
                }
            }
        } else if (responseData.type == 10030) {
            printEvent(responseData);
            if (responseData.data != null) {
                boolean isRefresh = (boolean) responseData.data;
            }
        } else if (responseData.type == 14001) {
            // 账户状态
            printEvent(responseData);
            hideLoadingDialog();
            if (responseData.data != null) {
                List<StatusModel> list = (List<StatusModel>) responseData.data;
                if (list.size() <= 5) {
                    openFragment(com.elveza.android.kaihu.fragment.ResultFragment.class);
                } else {
                    StatusModel last = list.get(5);
                    if (!last.isStepStaus() && (!TextUtils.isEmpty(list.get(3).getANum()) || TextUtils.isEmpty(list.get(3).getBNum()))) {
                        openFragment(com.elveza.android.kaihu.fragment.ResultFragment.class);
                    } else {
                        this.verifyPending = true;
                        KaihuUtils.openTradeWithCode(mContext, this.validDynamicCode);
                    }
                }
            } else {
                openFragment(com.elveza.android.kaihu.fragment.ResultFragment.class);
            }
        } else if (responseData.type == 10034) {
            printEvent(responseData);
            String json = "";
            if (responseData.data != null) {
                json = (String) responseData.data;
                try {
                    JSONObject resultObj = new JSONObject(json).optJSONObject("result");
                    if (resultObj != null) {
                        JSONArray statusObj = resultObj.optJSONArray("status");
                        if (statusObj != null) {
                            Gson gson = new GsonBuilder().create();
                            TypeToken<ArrayList<TradeHomePageAdItem>> typeToken = new TypeToken<ArrayList<TradeHomePageAdItem>>() {
                            };
                            java.util.ArrayList<TradeHomePageAdItem> list = null;
                            try {
                                list = gson.fromJson(statusObj.toString(), typeToken.getType());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            KaihuSession.getInstance().setTradeAds(list);
                        }

                        SpreadAd spreadAd = new SpreadAd();

                        JSONObject outerObj = resultObj.optJSONObject("outer");
                        if (outerObj != null) {
                            spreadAd.setStatus(outerObj.optInt("Status"));
                            JSONObject dataObj = outerObj.optJSONObject("Data");
                            if (dataObj != null) {
                                JSONObject Word1 = dataObj.optJSONObject("WORD1");
                                if (Word1 != null) {
                                    spreadAd.setHomeText(Word1.optString("ELEMENTVALUE"));
                                }
                                JSONObject Word2 = dataObj.optJSONObject("WORD2");
                                if (Word2 != null) {
                                    spreadAd.setCompleteText1(Word2.optString("ELEMENTVALUE"));
                                }
                                JSONObject Word3 = dataObj.optJSONObject("WORD3");
                                if (Word3 != null) {
                                    spreadAd.setCompleteText2(Word3.optString("ELEMENTVALUE"));
                                }
                                JSONObject Word4 = dataObj.optJSONObject("WORD4");
                                if (Word4 != null) {
                                    spreadAd.setCompleteBtn1(Word4.optString("ELEMENTVALUE"));
                                }
                                JSONObject Word5 = dataObj.optJSONObject("WORD5");
                                if (Word5 != null) {
                                    spreadAd.setCompleteBtn2(Word5.optString("ELEMENTVALUE"));
                                }
                                if (KaihuSession.getInstance().getStep() == 0) {

                                    JSONObject homeImg = dataObj.optJSONObject("PIC1");
                                    if (homeImg != null) {
                                        String url = homeImg.optString("ELEMENTVALUE");
                                        // Loads only when the URL differs from the saved one, and
                                        // saves the new URL so the next start finds it in the
                                        // cache.
                                        if (!KaihuPreferences.getHomeTopUrl(mContext).equals(url)) {
                                            KaihuPreferences.setHomeTopUrl(mContext, url);
                                            ImageLoader.load(url, topImage, R.mipmap.bg_kaihu_home_top);
                                        }
                                    }

                                    updateTopView();

                                } else if (KaihuSession.getInstance().getStep() == 2) {
                                    JSONObject TopReserve = dataObj.optJSONObject("WORD6");
                                    if (TopReserve != null) {
                                        String TopReserveText = TopReserve.optString("ELEMENTVALUE");
                                        topAdText.setText(TopReserveText);
                                    }

                                    updateTopView();

                                } else if (KaihuSession.getInstance().getStep() == 1) {
                                    ArrayList<TradeHomePageAdItem> datas = new ArrayList<TradeHomePageAdItem>();

                                    JSONObject ad;
                                    int count = 1;
                                    // count post-increments, so the keys asked for are PIC1, PIC2
                                    // and so on until the first one missing. With PIC1, PIC2 and
                                    // PIC4 present, the carousel gets two items.
                                    while ((ad = dataObj.optJSONObject("PIC" + (count++))) != null) {
                                        TradeHomePageAdItem item = new TradeHomePageAdItem();
                                        item.mPicUrl = ad.optString("ELEMENTVALUE");
                                        datas.add(item);
                                    }

                                    topAdView.setCarouselData(datas, true);
                                    updateTopView();
                                }

                            }

                        }

                        printMessage(spreadAd.toString());
                        KaihuSession.getInstance().setSpreadAd(spreadAd);

                        // 设置顶部文案
                        if (spreadAd.getHomeText() != null) {
                            // WORD1, the home text, replaces the top caption whenever it was
                            // present.
                            topText.setText(spreadAd.getHomeText());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (responseData.type == 10041) {
            printEvent(responseData);
            hideLoadingDialog();
            canSubmit = true;
            if (responseData.data != null) {
                Account account = (Account) responseData.data;
                Map<String, String> ext = responseData.ext != null ? (Map<String, String>) responseData.ext : null;
                handleAccountResult(account, ext);
            }
        } else if (responseData.type == 10045) {
            printEvent(responseData);
            hideLoadingDialog();
            if (responseData.data != null) {
                String mobile = (String) responseData.data;
                if (!isNewUser) {
                    // 老用户
                    if (!phoneEdit.getText().endsWith(mobile)) {
                        KaihuPreferences.setLastLoginTime(mContext, 0L);
                        refreshNewUserState();
                        updateInputState();
                        phoneEdit.setText(mobile);
                    }
                } else {
                    phoneEdit.setText(mobile);
                }
            } else {
                KaihuUtils.showLoadingDialog(mContext, "获取工行手机号失败");
            }


        } else if (responseData.type == 10047) {
            printEvent(responseData);
            hideLoadingDialog();
            if (responseData.data != null) {
                printMessage("随机数接口返回不为空");
                List<String> titleMsgData = (List<String>) responseData.data;
                if (titleMsgData.size() > 1) {
                    String title = titleMsgData.get(0);
                    String tmpMessage = titleMsgData.get(1);
                    KaihuSession.getInstance().setTitle(title);

                    notifyObserver(tmpMessage);
                } else {
                    KaihuSession.getInstance().clearCallback();
                }
            } else {
                KaihuSession.getInstance().clearCallback();
            }
        } else if (responseData.type == 10040) {
            printEvent(responseData);
            hideLoadingDialog();
            if (responseData.data != null) {

                List<NoticeInfo> list = (List<NoticeInfo>) responseData.data;
                if (!list.isEmpty()) {
                    NoticeInfo info = list.get(0);
                    if (info != null && info.isShow()) {
                        boolean cancelable = info.getCanClose() == 1;
                        String content = KaihuUtils.toHalfWidth(info.getContent());

                        KaihuUtils.showNoCancelDialog(mContext, cancelable, info.getTitle(), content, (!cancelable ? new KaihuUtils.ButtonCallback() {
                            @Override
                            public void onButtonClick(Dialog dialog, View view) {
                                getActivity().finish();
                            }
                        } : null));
                    }
                }
            } else {
                printMessage("获取公告失败");

            }
        }
    }

    /**
     * Failure replies, dispatched on the same types as complete(), after the base class has
     * handled them first.
     */
    @Override
    protected void error(KaihuResponse responseData) {
        super.error(responseData);
        if (responseData.type == 10005) {
            printEvent(responseData);
            canSubmit = true;
            // -243 means the code was wrong; the red text stays until the field is emptied (see
            // codeWatcher).
            if (responseData.code == -243) {
                KaihuUtils.showLoadingDialog(mContext, "验证码错误");
                codeEdit.getmEditText().setTextColor(getResources().getColor(R.color.color_error_red));
            } else {
                KaihuUtils.showLoadingDialog(mContext, responseData.msg);
            }
        } else if (responseData.type == 10004) {
            // 发送验证码失败，直接给用户提示
            printEvent(responseData);
            // The send countdown is stopped so the user can retry at once; the error codes are
            // only examined when checkNetError returns true.
            phoneEdit.getSendAuthCodeView().stopCountdown();
            if (checkNetError(responseData, false)) {
                // A timeout code clears the whole form, including the phone number.
                if (responseData.code == DefaultConfig.errorCode) {
                    KaihuUtils.showLoadingDialog(mContext, "页面超时");
                    resetForm(true);
                } else if (responseData.code == -245) {
                    KaihuUtils.showLoadingDialog(mContext, "图形验证码错误或超时");
                    ImageLoader.load(buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
                    imageCodeView.show();
                    imageCodeEdit.setText("");
                    imageCodeRequired = true;
                } else {
                    KaihuUtils.showLoadingDialog(mContext, responseData.msg);
                    // 发送验证码失败需要修改为需要图形验证码状态
                    imageCodeRequired = true;
                }

            }
        } else if (responseData.type == 10030) {
            printEvent(responseData);
        } else if (responseData.type == 10003) {
            printEvent(responseData);
            checkNetError(responseData);
        } else if (responseData.type == 10002) {
            printEvent(responseData);
            checkNetError(responseData, false);
            // A failed 10002 request always offers the init-error dialog.
            showInitError();

        } else if (responseData.type == 10040) {
            printEvent(responseData);
            checkNetError(responseData, false);

        } else if (responseData.type == 10041) {
            printEvent(responseData);
            // Re-armed so the next button can retry after a failed dynamic-code login.
            canSubmit = true;
            if (checkNetError(responseData, false)) {
                KaihuUtils.showLoadingDialog(mContext, "登录超时，请重新验证手机");
            }
        } else if (responseData.type == 10045) {
            printEvent(responseData);
            if (checkNetError(responseData, false)) {
                KaihuUtils.showLoadingDialog(mContext, "获取工行手机号失败");
            }
            // The session callback is cleared whatever the error was.
            KaihuSession.getInstance().clearCallback();

        } else if (responseData.type == 10047) {
            printEvent(responseData);
            checkNetError(responseData);

            KaihuSession.getInstance().clearCallback();
        }
    }

    /**
     * Stores the account and the ext values (dynamic code, uid, app dynamic code, submit time,
     * video mode, protocol flag) in the session and preferences. It then branches on the step
     * status: 0 moves to the presenter's next fragment, 3 queries the status and leaves the
     * loading dialog for the 14001 reply to hide, 14 opens the trade flow, and any other status
     * calls next() with the submit time.
     */
    private void handleAccountResult(Account account, Map<String, String> ext) {
        KaihuSession.getInstance().setAccount(account);
        // 页面标记为空时使用本地保存的手机号
        if (TextUtils.isEmpty(KaihuSession.getInstance().getPageTag())) {
            // Falls back to the saved phone number when the session has no page tag yet.
            KaihuSession.getInstance().setPageTag(KaihuPreferences.getHomePhoneNum(mContext));
        }
        DynamicInfo dynamicInfo = new DynamicInfo();
        String submitTime = "";
        if (ext != null) {
            String dynamicCode = ext.get("dynamicCode");

            // The saved dynamic code is what the next button later sends for a returning user.
            KaihuPreferences.setDynamicCode(mContext, dynamicCode);
            dynamicInfo.setDynamicCode(dynamicCode);
            dynamicInfo.setUid(ext.get("uid"));
            validDynamicCode = ext.get("vaildAppDynamicCode");
            dynamicInfo.setVaildAppDynamicCode(validDynamicCode);
            KaihuSession.getInstance().setDynamicInfo(dynamicInfo);
            submitTime = ext.get("submitTime");

            // 视频模式
            String videoModel = ext.get("VideoModel");

            if (!TextUtils.isEmpty(videoModel)) {
                KaihuSession.getInstance().setSource(videoModel);
            }
            //是否需要展示风险
            boolean isShowFundRisia = Boolean.valueOf(ext.get("IsShowFundProtocol"));

            boolean videoReady = false;
            // Readiness is reset to false on every account result.
            KaihuSession.getInstance().setReady(videoReady);

            // 是否接受了风险提示
            boolean acceptFundProtocol = Boolean.valueOf(ext.get("AcceptFundProtocol"));

            KaihuSession.getInstance().setPending(acceptFundProtocol);
        }

        if (account != null) {

            if (account.getStepStatus() == 0) {
                hideLoadingDialog();

                mPresenter.nextFragment(true);

            } else if (account.getStepStatus() == 3) {
                // 查询开户状态
                mKaihuApi.queryStatus(mBaseUrl, true);
            } else if (account.getStepStatus() == 14) {
                hideLoadingDialog();
                verifyPending = true;
                KaihuUtils.openTradeWithCode(mContext, this.validDynamicCode);
            } else {
                hideLoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_commit_time", submitTime);
                next(bundle);
            }
        }
    }

    /**
     * Always clears the code and image-code inputs, hides the image code, stops the voice-call
     * countdown and its tip, and drops pending what-0 messages. With true it also clears the phone
     * number, restores the send-button label and hides the keyboard.
     */
    private void resetForm(boolean isResetAuthCodeBtn) {
        if (isResetAuthCodeBtn) {
            phoneEdit.setText("");
            phoneEdit.getSendAuthCodeView().setText("获取验证码");
        }
        codeEdit.setText("");
        imageCodeEdit.setText("");
        imageCodeView.hide();
        imageCodeLayout.setVisibility(View.GONE);
        handler.removeCallbacks(countdownTask);
        remainingSeconds = 0;
        handler.removeMessages(0);
        tipText.setText("");
        setGetCallText();
        tipLayout.setVisibility(View.GONE);
        if (isResetAuthCodeBtn) {
            hideSoftInput();
        }
    }

    /**
     * Step values other than 0, 1 and 2 hide all four top widgets.
     */
    private void updateTopView() {

        int step = KaihuSession.getInstance().getStep();

        topImage.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        topText.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        topAdText.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        topAdView.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Enabled when the phone is valid, the code has exactly 6 characters and the image code is
     * either not shown or 4 characters long. Returning users are always enabled, because they
     * submit the stored dynamic code. Example: a valid phone with the code "12345" leaves a new
     * user disabled.
     */
    private void updateNextButton() {
        // 更新下一步按钮的状态
        boolean isImageInvalid = false;
        String code = codeEdit.getText();


        // A layout that is VISIBLE or INVISIBLE both count as shown; only GONE lifts the
        // 4-character rule.
        isImageInvalid = (imageCodeLayout.getVisibility() != View.GONE && imageCodeEdit.getText().length() != 4);

        if (isPhoneValid() && code != null && code.length() == 6 && !isImageInvalid) {

            mNextButton.setEnabled(true);
        } else if (!isNewUser) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    private boolean canSendAuthCode() {
        // 是否可以获取验证码
        boolean isImgValid = (imageCodeLayout.getVisibility() == View.GONE || imageCodeEdit.getText().length() == 4);
        // Sending needs a valid phone, no running send countdown and a satisfied image code.
        return isPhoneValid() && !phoneEdit.getSendAuthCodeView().isCounting() && isImgValid;
    }

    private boolean isPhoneValid() {
        String text = phoneEdit.getText();
        // The pattern needs a 1 followed by at least ten more digits: an 11-digit number starting
        // with 1 passes and a 10-digit one fails. The returning-user label with its 当前手机号： prefix
        // never matches.
        return text != null && text.matches("^1\\d{10,}$");
    }

    @Override
    public void onClick(View v) {
        // The phone number is highlighted from index 13 of the formatted text, so the
        // get_call_text resource must put the number at that spot. The tap then starts the
        // 60-second tip countdown, asks for a voice call with sendMobileCode and shows the prompt
        // dialog.
        if (v == getCallText) {
            // 点击来电获取验证码的提示
            String telNum = TradeConfig.getInstance().telNum;
            String content = getString(R.string.get_call_text, telNum);
            SpannableString tel = new SpannableString(content);
            try {
                tel.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 13, 13 + telNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            remainingSeconds = countdownSeconds;
            tipText.setText(getString(R.string.home_tip_text2, remainingSeconds));
            tipText.setVisibility(View.VISIBLE);
            getCallText.setVisibility(View.GONE);
            handler.post(countdownTask);
            mKaihuApi.sendMobileCode(mBaseUrl, phoneEdit.getText());
            KaihuUtils.showCommonDialog(
                    getContext(), "来电提示", null, null, tel, true, new KaihuUtils.ButtonCallback() {
                        @Override
                        public void onButtonClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    });
        } else if (v == mNextButton) {
            // 防止重复提交
            if (canSubmit) {
                // A new user registers with the phone number, the code and the device info. A
                // returning user logs in with the decoded saved account id and the stored dynamic
                // code.
                if (isNewUser) {
                    //全新的投资者
                    mKaihuApi.registerAccount(
                            mBaseUrl, phoneEdit.getText(), codeEdit.getText(), "Android", KaihuUtils.getDeviceInfoJson(mContext), "", KaihuSession.getInstance().getErrorMessage(), getRefereeCode(), KaihuSession.getInstance().getExtraParams());
                } else {
                    String openAccountOid = KaihuUtils.decode(KaihuPreferences.getAccountId(mContext));

                    String validCode = KaihuPreferences.getDynamicCode(mContext);
                    //老用户
                    mKaihuApi.loginByDynamicCode(mBaseUrl, openAccountOid, validCode, KaihuUtils.getDeviceInfoJson(mContext), "", KaihuSession.getInstance().getErrorMessage(), getRefereeCode(), KaihuSession.getInstance().getExtraParams());
                }

                showLoadingDialog();
                canSubmit = false;
            }

        } else if (v == idCardLayout) {
            // 显示身份证示例
            BankPickerDialog.showLayout(mContext, R.layout.dialog_id_card_example, true, new BankPickerDialog.DialogViewCallback() {
                @Override
                public void onViewCreated(View view, final BankPickerDialog dialog) {
                    ImageView image = (ImageView) view.findViewById(R.id.image_kaihu_dialog_close);
                    image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (v == bankCardLayout) {
            // 显示银行列表
            bankCardPending = true;
            mKaihuApi.queryBank(mBaseUrl, KaihuPreferences.getBankListVersion(mContext), true);
            showLoadingDialog();
        }
    }

    /**
     * Undoes the suffix added in initView: "ABC(邀请码)" gives "ABC". Any other text, or null, is
     * returned unchanged.
     */
    private String getRefereeCode() {
        String text = refereeEdit.getText();
        String suffix = "(邀请码)";
        if (text != null && text.endsWith(suffix)) {
            return text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    /**
     * The dialog cannot be cancelled; only the exit button finishes the activity.
     */
    private void showInitError() {
        new AlertDialog.Builder(mContext).setTitle("提示")
                                         .setCancelable(false)
                                         .setMessage("初始化失败，是否重新加载？")
                                         .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                                 getActivity().finish();
                                             }
                                         })
                                         .setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 dialog.dismiss();
                                             }
                                         })
                                         .show();
    }

    /**
     * 格式：Android_系统版本_设备ID_时间戳
     */
    private String buildRandKey() {
        // The key has the form Android_<OS release>_<device id>_<ms timestamp>. If getDeviceId
        // throws SecurityException, the device id stays null and string concatenation writes it as
        // "null".
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(getContext().TELEPHONY_SERVICE);
        String phoneModel = Build.VERSION.RELEASE;
        String deviceId = null;
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String timeInMillis = System.currentTimeMillis() + "";
        String appId = "Android";
        String key = appId + "_" + phoneModel + "_" + deviceId + "_" + timeInMillis;
        printMessage("yzmRandKey:" + key);
        return key;
    }

    /**
     * Side effect: replaces yzmRandKey, so it must be called for each new image load; the key
     * later sent with the typed code must match the image shown.
     */
    private String buildImageCodeUrl() {
        yzmRandKey = buildRandKey();
        String url = mBaseUrl + "api/Addin/YZM?yzmRandKey=" + yzmRandKey + "&mixcode=1";
        printMessage("获取图形验证码的URL：" + url);
        return url;
    }

    /**
     * Hashes the phone number, a fixed string and the day of the month (1 to 31) with MD5 as UTF-8
     * bytes. The result is 32 lowercase hex characters, or null if MD5 or UTF-8 is unavailable.
     */
    private String md5Sign(String phoneNo) {
        String sign = null;
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);

        String sourceStr = phoneNo + "YOUR_SIGN_SALT" + date + "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] results = md.digest(sourceStr.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(results.length * 2);
            for (byte b : results) {
                // Pads single-digit bytes, so 0x0a becomes "0a" and not "a", keeping the output at
                // two characters per byte.
                if ((b & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xff));
            }
            sign = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 监听短信
     */
    private void startSmsListening() {
        // A successful read is passed on as message 2, so the code field is filled in
        // handleMessage on the handler's thread.
        SmsCodeWatcher.getInstance().start(mContext, new SmsCodeWatcher.SmsCodeListener() {
            @Override
            public void onSmsResult(boolean success, String code) {
                if (success) {
                    Bundle extraData = new Bundle();
                    extraData.putString("write_code", code);
                    Message message = Message.obtain();
                    message.what = 2;
                    message.setData(extraData);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 取消监听短信
     */
    private void stopSmsListening() {
        SmsCodeWatcher.getInstance().stop();
    }

    private void requestSmsPermission() {
        // Does nothing when there is no activity or it is finishing.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(this.getActivity(),
                                                                Manifest.permission.READ_SMS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有获取到短信授权，申请获取短信读取权限
            ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.READ_SMS},
                                              1);
        } else {
            // 已获取短信授权，开始监听短信
            this.startSmsListening();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts listening only when the first permission in the result is READ_SMS and it was
        // granted.
        if (requestCode == 1) {
            if (permissions.length > 0 && Manifest.permission.READ_SMS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // grant
                    this.startSmsListening();
                }
            }
        }
    }

    /**
     * Created in initView with the default constructor, so it uses that thread's looper.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    KaihuUtils.showLoadingDialog(mContext, (String) msg.obj);
                    break;
                // Sent after a successful 10004 when ShowVoiceCode is "1"; if the phone became
                // invalid meanwhile, nothing is shown.
                case 1:
                    if (isPhoneValid()) {
                        tipLayout.setVisibility(View.VISIBLE);
                        getCallText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // 自动填写验证码
                    Bundle data = msg.getData();
                    if (null != data) {
                        String str;
                        String code = data.getString("write_code");
                        // A missing code fills the field with "" and not null.
                        str = (code == null) ? "" : code;
                        codeEdit.setText(str);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
