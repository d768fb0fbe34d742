/*
 * Shows how secure the signed-in account is, based on whether a phone is bound. initData reads the
 * stored account and draws either the bound or the unbound state, and only the unbound state wires
 * the phone row to onClick. onClick opens a bind page for a result. When that page returns, the
 * presenter reloads the user, and showUser writes the bound phone into the stored account and
 * calls initData again, so the screen redraws from the updated account.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.CancelPresenter;
import com.elveza.moduleme.presenter.impl.UserInfoPresenter;
import com.elveza.moduleme.view.UserDetailView;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener, UserDetailView {

    private ImageView levelImage;
    private TextView levelText;
    private TextView levelTip;
    private View bindPhoneView;
    private TextView phoneState;
    private ImageView arrow;
    /**
     * The presenter is built with this activity as its UserDetailView. This class implements that
     * view's showUser, and only loadUser is called on the presenter here.
     */
    private CancelPresenter presenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        presenter = new UserInfoPresenter(this);
        setContentView(R.layout.activity_account_security);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("@Alex onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("@Alex ondestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the bind page opened in onClick. Only result code 1 from that page
        // leads to a loadUser call, and then only when an account exists.
        if (requestCode == 10) {
            if (resultCode == 1) {
                if (AccountManager.getAccount2() !=null){
                    presenter.loadUser(AccountManager.getAccount2().getUid());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.account_security);
    }

    @Override
    public void initViews() {
        levelImage = (ImageView) findViewById(R.id.security_level_image);
        levelText = (TextView) findViewById(R.id.security_level_text);
        levelTip = (TextView) findViewById(R.id.security_level_tip);
        bindPhoneView = findViewById(R.id.bind_from_phone);
        phoneState = (TextView) findViewById(R.id.phone_state);
        arrow = (ImageView) findViewById(R.id.arrow);
    }

    @Override
    public void initData() {
        // With no account, no state is drawn and the views keep what the layout set.
        if (AccountManager.getAccount2() != null) {
            LogUtil.i("@Alex getPhoneactede " + AccountManager.getAccount2().getPhoneActed());
            // A phoneActed of 0 counts as unbound, and any other value draws the bound state.
            if (AccountManager.getAccount2().getPhoneActed() == 0) {
                showUnboundState();
            } else {
                showBoundState(AccountManager.getAccount2().getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_from_phone) {
            // Any phoneActed value other than 1 opens the bind page with request code 10, the code
            // onActivityResult waits for, and records a statistics event.
            if (1 == AccountManager.getAccount2().getPhoneActed()) {
                ToastUtil.showToast(R.string.bind_already);
            } else {
                AppNavigator.openH5ForResult(this, H5UrlProvider.getBindUrl(), 10);
                StatisticsManager.getInstance().putButtonData("sz.aqdj");
            }
        }
    }


    private void showBoundState(String phoneNumber) {
        levelImage.setImageResource(R.drawable.icon_safety_high);
        //设置安全等级文字的样式
        SpannableString spannableString = new SpannableString(String.format(getString(R.string.security_level), getString(R.string.setting_security_high)));
        final TextAppearanceSpan redSpan = new TextAppearanceSpan(this, R.style.Text_Red_32);
        // The span covers only the last character of the formatted text. For example, a
        // 10-character string gets the red style from index 9 up to 10.
        final int flag = spannableString.length() - 1;
        spannableString.setSpan(redSpan, flag, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        levelText.setText(spannableString);

        // setOnClickListener in the unbound state makes the row clickable. Turning clickability
        // off stops a row that has switched to bound from opening the bind page again.
        bindPhoneView.setClickable(false);
        phoneState.setPadding(0, 0, DensityUtil.dp2px(12f), 0);
        phoneState.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        // A bound account with a null or empty phone shows the bind_yet text instead of a number.
        if (phoneNumber != null && phoneNumber.length() != 0) {
            phoneState.setText(phoneNumber);
        } else {
            phoneState.setText(getString(R.string.bind_yet));
        }
        levelTip.setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.GONE);
    }

    private void showUnboundState() {
        levelImage.setImageResource(R.drawable.icon_safety_low);
        levelText.setText(String.format(getString(R.string.security_level), getString(R.string.setting_security_low)));
        bindPhoneView.setOnClickListener(this);
        phoneState.setText(getString(R.string.not_bind_yet));
        levelTip.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUser(User user) {
        // The account must be updated before initData reads it, or the screen would redraw the old
        // state.
        savePhoneInfo(user);
        initData();
    }

    @Override
    public void showUserError(String desc) {

    }

    @Override
    public void showUserNetworkError() {

    }

    /**
     * Only a user reported as bound (getMobPhoneActed of 1) changes the stored account. Otherwise
     * the following initData redraws the same state as before.
     */
    private void savePhoneInfo(User user) {
        if (user.getMobPhoneActed() == 1) {
            AccountManager.getAccount2().setPhone(user.getPhoneNumber());
            AccountManager.getAccount2().setPhoneActed(1);
            AccountManager.updateAccount2();
        }
    }
}
