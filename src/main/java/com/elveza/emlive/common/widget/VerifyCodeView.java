/*
 * Shows a captcha image with an input field and a "get code" button that counts down after each
 * request. The view becomes visible only when its LoginVerifyPo carries an API context and its
 * account equals the account currently typed, a check made by isNeedVCode. Pressing the button
 * asks DirectMessageManager to send a code and starts a 60 second timer that disables the button.
 * Replies arrive on the default EventBus as AccountEvent; event types 1 and 20 carry the image
 * bytes and a context string kept for later reads. The constructor registers the view on the bus,
 * and detaching from the window unregisters it and cancels the timer.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.LoginVerifyPo;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

public class VerifyCodeView extends RelativeLayout implements View.OnClickListener {
    private ImageView verifyCodeImageView;
    private EditText verifyCodeEditText;
    private Button getBtn;
    /**
     * Counts down 60000 ms in 1000 ms ticks. Example: a tick at 59500 ms left shows "(59)",
     * because integer division drops the fraction.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getBtn.setText(getResources().getString(R.string.wait_send_hint) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // The button comes back enabled only if the typed account still needs a code;
            // otherwise the label resets and the button stays disabled.
            if (isNeedVCode(currentAccountValue)) {
                getBtn.setEnabled(true);
            }
            getBtn.setText(getResources().getString(R.string.get_verify_code));
        }
    };
    private LoginVerifyPo loginVerifyPo;
    /**
     * Context string delivered with the last captcha image, read back through
     * getVerifyCodeContext.
     */
    private String verifyCodeContext;
    /**
     * Account text that the click handler passes to sendGetVCode; it is updated by the watched
     * account field and by setLoginVerifyPo.
     */
    private String currentAccountValue;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Registration happens in the constructor, and the only unregister call is in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_verify_code, this);

        verifyCodeImageView = (ImageView) findViewById(R.id.iv_verify_code);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
        getBtn = (Button) findViewById(R.id.btn_get);
        getBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get:
                sendGetVCode(currentAccountValue);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void finishTimer() {
        timer.cancel();
        // Calling onFinish by hand runs the same reset as a natural finish, since cancel alone
        // does not call it.
        timer.onFinish();
    }

    public String getVerifyCode() {
        return verifyCodeEditText.getText().toString().trim();
    }

    public EditText getVerifyCodeEditText() {
        return verifyCodeEditText;
    }

    public void sendGetVCode(String currentAccountValue) {
        // The parameter shadows the field; the check and the send use the account that was passed
        // in.
        if (isNeedVCode(currentAccountValue)) {
            verifyCodeEditText.setText("");
            // The live flag selects which send call is made, and both receive the same API
            // context.
            if (loginVerifyPo.isLiveFlag()) {
                DirectMessageManager.getInstance().sendLiveVCode(loginVerifyPo.getApiContext());
            } else {
                DirectMessageManager.getInstance().sendVCode(loginVerifyPo.getApiContext());
            }
            getBtn.setEnabled(false);
            timer.start();
        }
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // Both event types are handled the same way, and either one ends the countdown
            // whatever its success.
            case 1:
            case 20:
                if (event.success) {
                    byte[] imgBytes = (byte[]) event.data;
                    setVerifyCodeBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length), (String) event.ext);
                } else {
                    ToastUtil.dismiss();
                }
                finishTimer();
                break;
        }
    }

    public boolean isNeedVCode(String account) {
        // True only when a verify object exists, both account strings are non-null and equal, and
        // an API context is present; any null gives false.
        return loginVerifyPo != null
                && account != null
                && loginVerifyPo.getAccountValue() != null
                && loginVerifyPo.getAccountValue().equals(account)
                && loginVerifyPo.getApiContext() != null;
    }

    public void setAccountEditText(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit stores the new text and then shows or hides the view, so the code
                    // area appears only while the typed account matches.
                    currentAccountValue = editable.toString();
                    if (isNeedVCode(currentAccountValue)) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setVerifyCodeBitmap(Bitmap bitmap, String context) {
        verifyCodeImageView.setImageBitmap(bitmap);
        this.verifyCodeContext = context;
    }

    public void setLoginVerifyPo(LoginVerifyPo loginVerifyPo) {
        this.loginVerifyPo = loginVerifyPo;

        // A null argument clears the object but leaves visibility and the current account
        // unchanged.
        if (loginVerifyPo != null) {
            setVisibility(View.VISIBLE);
            currentAccountValue = loginVerifyPo.getAccountValue();
        }
    }

    public String getLoginVerifyApiContext() {
        return loginVerifyPo == null ? null : loginVerifyPo.getApiContext();
    }

    public String getVerifyCodeContext() {
        return verifyCodeContext;
    }
}
