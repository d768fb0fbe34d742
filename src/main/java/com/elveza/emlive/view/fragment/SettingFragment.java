/*
 * Shows the account settings screen: an account id with a copy button, a security level label, and
 * rows that open account security, the black list, push settings and the about page. onCreateView
 * first reads title and accountId from the arguments, falling back to the field values, and then
 * runs bindViews before bindListeners, since the listeners and texts need the bound views. All
 * clicks go through a single switch on view id: each case opens a screen through IntentRouter and
 * tracks an event. refreshAccountLevel lets a caller redraw the security label later.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.ToastUtil;

/**
 * The lint check is suppressed because of the two-argument constructor. It also keeps title and
 * accountId in the arguments, so an instance the system rebuilds through the empty constructor
 * has them back.
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends Fragment implements View.OnClickListener {

    private View accountView;//账号

    private View accountSecurityView;//账号安全

    private View blackView;//黑名单

    private View sendView;//发送设置

    private View aboutUsView;//关于我们

    private TextView accountIdText;//id文本

    private MsgView copyView;//复制按钮

    private TextView accountLevelText;

    private String title;

    private String accountId;

    public SettingFragment() {
    }

    public SettingFragment(String title, String accountId) {
        this.title = title;
        this.accountId = accountId;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("account_id", accountId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        if (getArguments() != null) {
            // The current field value is the default, so a missing key keeps whatever the
            // constructor set.
            title = getArguments().getString("title", title);
            accountId = getArguments().getString("account_id", accountId);
        }
        bindViews(view);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        accountView.setOnClickListener(this);
        accountSecurityView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        // accountId is null when the fragment was built through the empty constructor alone, and
        // then no id text shows.
        accountIdText.setText(accountId);

        if (AccountManager.getAccount() != null) {
            // Same label logic as refreshAccountLevel; the account is fetched again on each use
            // instead of being kept.
            accountLevelText.setText(getSecurityLevelText(AccountManager.getAccount().getPhoneActed()));
            LogUtil.i("@Mira getPhoneActed" + AccountManager.getAccount().getPhoneActed());
        }
    }

    private void bindViews(View view) {
        accountView = view.findViewById(R.id.setting_eastmoney_view);
        accountSecurityView = view.findViewById(R.id.setting_account_security_view);
        blackView = view.findViewById(R.id.setting_black_view);
        sendView = view.findViewById(R.id.setting_send_view);
        aboutUsView = view.findViewById(R.id.setting_about_us_view);
        accountIdText = (TextView) view.findViewById(R.id.setting_eastmoney_id);
        copyView = (MsgView) view.findViewById(R.id.setting_copy);
        accountLevelText = (TextView) view.findViewById(R.id.setting_account_level);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_eastmoney_view:

                break;

            case R.id.setting_account_security_view:
                IntentRouter.openAccountSecurity(getContext());
                EventTracker.getInstance().track("sz.aqdj");
                break;

            case R.id.setting_black_view:
                IntentRouter.openBlackList(getContext());
                EventTracker.getInstance().track("sz.hmd");
                break;

            case R.id.setting_send_view:
                IntentRouter.openPushSetting(getContext());
                EventTracker.getInstance().track("sz.tssz");
                break;

            case R.id.setting_about_us_view:
                IntentRouter.openAboutUs(getContext());
                EventTracker.getInstance().track("sz.gywm");
                break;

            case R.id.setting_copy:
                // Copies the current accountId as a plain-text clip with a null label, then
                // confirms with a toast and tracks an event.
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText(null, accountId);
                manager.setPrimaryClip(data);
                ToastUtil.show(getResources().getString(R.string.alreay_copy));
                EventTracker.getInstance().track("sz.fzID");
                break;
        }
    }

    /**
     * Lets a caller redraw the label after the account's getPhoneActed value changes. It needs
     * onCreateView to have run, since it uses accountLevelText, and it does nothing when there is
     * no account.
     */
    public void refreshAccountLevel() {
        if (AccountManager.getAccount() != null) {
            accountLevelText.setText(getSecurityLevelText(AccountManager.getAccount().getPhoneActed()));
            LogUtil.i("@Mira getPhoneActed" + AccountManager.getAccount().getPhoneActed());
        }
    }

    /**
     * 返回账号安全级别文字说明
     * @param status 0为低，其他为高
     * @return 安全级别文字资源id
     */
    private int getSecurityLevelText(int status) {
        // For example, status 0 gives setting_security_low, and 1 or -1 both give
        // setting_security_high.
        return status == 0 ? R.string.setting_security_low : R.string.setting_security_high;
    }
}
