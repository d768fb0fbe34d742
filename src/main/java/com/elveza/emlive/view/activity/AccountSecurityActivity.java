/*
 * Shows how secure the account is based on whether the current user's phone is bound, and offers
 * binding when it is not. initData runs on every onResume, so returning from the bind-phone page
 * redraws the state. It picks showUnboundState when getPhoneActed() is 0 and showLoginError for
 * any other value. Only the unbound state attaches the click listener, so onClick is reached only
 * from that row.
 */
package com.elveza.emlive.view.activity;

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
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.tracker.EventTracker;
import com.elveza.live.ui.ToastUtil;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private ImageView securityLevelImage;
    private TextView securityLevelText;
    private TextView securityLevelTip;
    private View bindFromPhoneLayout;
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
        // Runs here rather than in onCreate so the state is rechecked each time the page comes
        // back into view. It writes to the views found in initViews, so those must already be set.
        initData();


        LogUtil.i("@Dev onResume");


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("@Dev ondestroy");
    }



    @Override
    public void setupTitle() {
        setTitleRes(R.string.account_security);
    }

    @Override
    public void initViews() {
        securityLevelImage = (ImageView) findViewById(R.id.security_level_image);
        securityLevelText = (TextView) findViewById(R.id.security_level_text);
        securityLevelTip = (TextView) findViewById(R.id.security_level_tip);
        bindFromPhoneLayout = findViewById(R.id.bind_from_phone);
        phoneStateText = (TextView) findViewById(R.id.phone_state);
        arrowImage = (ImageView) findViewById(R.id.arrow);
    }

    @Override
    public void initData() {
        // With no user, nothing is drawn and the layout keeps its defaults.
        if (AccountManager.getUser() != null){
            LogUtil.i("@Dev getPhoneactede " + String.valueOf(AccountManager.getUser().getPhoneActed()));
            if (AccountManager.getUser().getPhoneActed() == 0) {
                showUnboundState();
            } else {
                showLoginError(AccountManager.getUser().getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bind_from_phone) {
            // 已绑定手机号
            if (1 == AccountManager.getUser().getPhoneActed()) {
                // The bound check is repeated at click time from AccountManager. A user whose
                // status changed since the last initData therefore gets this toast instead of the
                // bind page.
                ToastUtil.show(R.string.bind_already);
            }else{
                IntentRouter.openBindPhone(this);
                EventTracker.getInstance().track("sz.aqdj");
            }
        }
    }

    /**
     * Draws the bound, high-security state. It makes the row inert by turning off clicks and
     * hiding the arrow, and shows the number in the accent colour.
     */
    private void showLoginError(final String phoneNumber) {
        securityLevelImage.setImageResource(R.drawable.icon_safety_high);
        SpannableString securityLevelString = new SpannableString(String.format(getString(R.string.security_level), getString(R.string.setting_security_high)));
        // Applies the red style to the last character of the formatted text only, spanning length
        // - 1 to length.
        securityLevelString.setSpan(new TextAppearanceSpan(this, R.style.Text_Red_32), securityLevelString.length() - 1, securityLevelString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        securityLevelText.setText(securityLevelString);
        bindFromPhoneLayout.setClickable(false);
        phoneStateText.setPadding(0, 0, DensityUtil.dp2px(12.0F), 0);
        phoneStateText.setTextColor(ContextCompat.getColor(this, R.color.haitun_blue));
        // A bound user with a null or empty stored number still gets a bound label rather than an
        // empty field.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            phoneStateText.setText("已绑定");
        } else {
            phoneStateText.setText(phoneNumber);
        }
        securityLevelTip.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.GONE);
    }

    private void showUnboundState() {
        securityLevelImage.setImageResource(R.drawable.icon_safety_low);
        securityLevelText.setText(String.format(getString(R.string.security_level), getString(R.string.setting_security_low)));
        // The listener is attached only here, so the row responds to taps only after initData has
        // found the phone unbound.
        bindFromPhoneLayout.setOnClickListener(this);
        phoneStateText.setText(getString(R.string.not_bind_yet));
        securityLevelTip.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
    }
}
