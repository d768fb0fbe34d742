/*
 * Shows how secure the account is, based on whether a phone number is bound. initData runs on
 * every onResume and reads the current AccountManager account. It then calls showPhoneBound, which
 * sets the high level, shows the number and disables the row, or showPhoneUnbound, which sets the
 * low level and makes the row clickable. Tapping the unbound row opens the bind-phone screen and
 * records a tracking event. Because the state is re-read on each resume, a binding finished on
 * that screen shows up when the user comes back here.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.ToastUtil;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView securityLevelImage;
    private TextView securityLevelText;
    private TextView securityLevelTip;

    private View bindFromPhoneView;
    private TextView phoneStateText;
    private ImageView arrowImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, not only once at creation, picks up a phone binding made on another
        // screen while this one was paused.
        initData();
        LogUtil.i("@Jiao onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("@Jiao ondestroy");
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.account_security);
    }

    @Override
    public void initView() {
        securityLevelImage = (ImageView) findViewById(R.id.security_level_image);
        securityLevelText = (TextView) findViewById(R.id.security_level_text);
        securityLevelTip = (TextView) findViewById(R.id.security_level_tip);

        bindFromPhoneView = findViewById(R.id.bind_from_phone);
        phoneStateText = (TextView) findViewById(R.id.phone_state);
        arrowImage = (ImageView) findViewById(R.id.arrow);
    }

    @Override
    public void initData() {

        // With no account, neither branch runs, so the views keep whatever the layout sets.
        if (null != AccountManager.getAccount()) {
            LogUtil.i("@Jiao getPhoneactede " + AccountManager.getAccount().getPhoneActed());
            // Only 0 counts as unbound here; any other value goes to the bound state.
            if (AccountManager.getAccount().getPhoneActed() == 0) {
                showPhoneUnbound();
            } else {
                showPhoneBound(AccountManager.getAccount().getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_from_phone) {
            // This listener is attached only by showPhoneUnbound, which initData calls only when
            // getAccount returned non-null, so the account is not re-checked here.
            if (1 == AccountManager.getAccount().getPhoneActed()) {
                ToastUtil.show(R.string.bind_already);
            } else {
                Navigator.openBindPhone(this);
                EventTracker.getInstance().track("sz.aqdj");
            }
        }

    }

    private void showPhoneBound(String phoneNumber) {
        securityLevelImage.setImageResource(R.drawable.icon_safety_high);
        SpannableString levelSpannableString =
            new SpannableString(String.format(getString(R.string.security_level),
                getString(R.string.setting_security_high)));
        // The span covers only the last character of the formatted text. For example, if the text
        // is 6 characters long, the span is 5 to 6. With SPAN_EXCLUSIVE_INCLUSIVE, text appended
        // later at the end would take the same red style.
        levelSpannableString.setSpan(
            new TextAppearanceSpan(this, R.style.Text_Red_32),
            levelSpannableString.length() - 1,
            levelSpannableString.length(),
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        securityLevelText.setText(levelSpannableString);

        // The click listener is attached only in showPhoneUnbound. This call stops it from firing
        // if the row was unbound on an earlier resume.
        bindFromPhoneView.setClickable(false);

        // Adds 12dp of right padding while the arrow beside this text is set to GONE below.
        phoneStateText.setPadding(0, 0, DensityUtil.dp2px(12.0F), 0);
        phoneStateText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        // A null or empty number shows a fixed "bound" label instead of an empty field.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            phoneStateText.setText("已绑定");
        } else {
            phoneStateText.setText(phoneNumber);
        }

        // INVISIBLE keeps the tip's space in the layout, while GONE on the arrow removes its space
        // entirely.
        securityLevelTip.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.GONE);
    }

    private void showPhoneUnbound() {
        securityLevelImage.setImageResource(R.drawable.icon_safety_low);
        securityLevelText.setText(String.format(getString(R.string.security_level), getString(R.string.setting_security_low)));

        bindFromPhoneView.setOnClickListener(this);

        phoneStateText.setText(getString(R.string.not_bind_yet));

        securityLevelTip.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
    }
}
