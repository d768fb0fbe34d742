/*
 * Settings screen with rows that open other screens, copy the user's ID to the clipboard, show the
 * account's security level, and calculate or clear the app cache. newInstance stores the two IDs
 * in the arguments, and onCreateView reads them back, binds views and sets listeners and texts.
 * onActivityCreated starts a CacheSizeTask, and its Listener callbacks set the LoadingButton's
 * text. Clicking the cache row starts a CacheClearTask unless the button shows a status message
 * instead of a size. onDestroy clears the listener on both tasks and drops them.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.c.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.home.e.CacheClearTask;
import com.elveza.emlive.home.e.CacheSizeTask;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.ToastUtil;

public class SettingFragment extends Fragment implements View.OnClickListener,
        CacheSizeTask.Listener, CacheClearTask.Listener {

    private View eastmoneyView;
    private View accountSecurityView;
    private View blackView;
    private View sendView;
    private View clearCacheView;
    private LoadingButton clearCacheButton;
    private View aboutUsView;

    private TextView eastmoneyIdText;
    private TextView copyText;
    private TextView accountLevelText;

    private CacheSizeTask cacheTask;
    private CacheClearTask clearCacheTask;

    private String userId;
    private String userEmId;

    /**
     * The keys stored here are the ones onCreateView reads, and the arguments Bundle is kept when
     * the system re-creates the fragment.
     */
    public static SettingFragment newInstance(String userId, String emId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("user_em_id", emId);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments some other way.
        userId = getArguments().getString("user_id");
        userEmId = getArguments().getString("user_em_id");

        bindViews(view);
        initListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startCacheCalculation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheTask != null) {
            // Clears the listener the task was given before the reference is dropped.
            cacheTask.setListener(null);
            cacheTask = null;
        }

        if (clearCacheTask != null) {
            clearCacheTask.setListener(null);
            clearCacheTask = null;
        }
    }

    private void initListeners() {
        eastmoneyView.setOnClickListener(this);
        accountSecurityView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        copyText.setOnClickListener(this);

        eastmoneyIdText.setText(userEmId);
        // The level text is set only for a signed-in user; otherwise the layout's default text
        // stays.
        if (AccountManager.getUserInfo() != null) {
            this.accountLevelText.setText(
                    securityLevelText(AccountManager.getUserInfo().getPhoneActed()));
            LogUtil.i("@Robin getPhoneActed" + AccountManager.getUserInfo().getPhoneActed());
        }
    }

    private void bindViews(View view) {
        eastmoneyView = view.findViewById(R.id.setting_eastmoney_view);
        accountSecurityView = view.findViewById(R.id.setting_account_security_view);
        blackView = view.findViewById(R.id.setting_black_view);
        sendView = view.findViewById(R.id.setting_send_view);
        clearCacheView = view.findViewById(R.id.setting_clear_cache_view);
        clearCacheButton = (LoadingButton) view.findViewById(R.id.setting_clear_cache_cached);
        aboutUsView = view.findViewById(R.id.setting_about_us_view);

        eastmoneyIdText = (TextView) view.findViewById(R.id.setting_eastmoney_id);
        copyText = (TextView) view.findViewById(R.id.setting_copy);
        accountLevelText = (TextView) view.findViewById(R.id.setting_account_level);
    }

    private void startCacheCalculation() {
        cacheTask = new CacheSizeTask(this);
        cacheTask.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_eastmoney_view) {
            // No action for this entry
        } else if (id == R.id.setting_account_security_view) {
            Navigator.toAccountSecurity(getContext());
            EventTracker.getInstance().track("sz.aqdj");
        } else if (id == R.id.setting_black_view) {
            Navigator.toBlacklist(getContext());
            EventTracker.getInstance().track("sz.hmd");
        } else if (id == R.id.setting_send_view) {
            Navigator.toPushSettings(getContext());
            EventTracker.getInstance().track("sz.tssz");
        } else if (id == R.id.setting_about_us_view) {
            Navigator.toAboutUs(getContext());
            EventTracker.getInstance().track("sz.gywm");
        } else if (id == R.id.setting_copy) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            // Copies userEmId as plain text with a null label.
            cmb.setPrimaryClip(ClipData.newPlainText(null, userEmId));
            ToastUtil.show(getResources().getString(R.string.alreay_copy));
            EventTracker.getInstance().track("sz.fzID");
        } else if (id == R.id.setting_clear_cache_view) {
            String cacheText = clearCacheButton.getButtonText();
            // These four texts mean there is no size to clear: empty, already cleared, still
            // calculating, or already cleaning. A tap then does nothing, so clearing starts only
            // while a size such as "12.5M" is shown, and never twice at once.
            if (TextUtils.equals(getString(R.string.empty_cache_data), cacheText)
                    || TextUtils.equals(getString(R.string.success_cache_data), cacheText)
                    || TextUtils.equals(getString(R.string.calculate_cache_data), cacheText)
                    || TextUtils.equals(getString(R.string.cleaning_cache_data), cacheText)) {
                return;
            }

            ClickUtil.debounce(v, 200);
            clearCacheTask = new CacheClearTask(this, true);
            clearCacheTask.execute();
        }
    }

    /**
     * Repeats the lookup from initListeners so the level text can be refreshed after the view
     * exists.
     */
    public void refreshAccountLevel() {
        if (AccountManager.getUserInfo() != null) {
            this.accountLevelText.setText(
                    securityLevelText(AccountManager.getUserInfo().getPhoneActed()));
            LogUtil.i("@Robin getPhoneActed" + AccountManager.getUserInfo().getPhoneActed());
        }
    }

    /**
     * Returns a string resource id, not text. 0 maps to low, and any other value, negative ones
     * included, maps to high; for example, 1 gives high.
     */
    private int securityLevelText(int level) {
        if (level == 0) {
            return R.string.setting_security_low;
        } else {
            return R.string.setting_security_high;
        }
    }

    @Override
    public void showCalculating() {
        clearCacheButton.setLoadingText(getString(R.string.calculate_cache_data));
        clearCacheButton.showLoading();
    }

    @Override
    public void showCacheSize(boolean success, Float cacheSize) {
        if (success) {
            // "%s" uses Float.toString, so 12.5f becomes "12.5M".
            clearCacheButton.setButtonText(String.format("%sM", cacheSize));
        } else {
            clearCacheButton.setButtonText(getString(R.string.empty_cache_data));
        }
    }

    @Override
    public void showCleaning() {
        clearCacheButton.setLoadingText(getString(R.string.cleaning_cache_data));
        clearCacheButton.showLoading();
    }

    @Override
    public void onCacheCleared(boolean success) {
        if (success) {
            clearCacheButton.setButtonText(getString(R.string.success_cache_data));
        } else {
            ToastUtil.showRes(R.string.failure_cache_data);
            // On failure the button goes back to the size from the earlier calculation task, which
            // is set in startCacheCalculation.
            clearCacheButton.setButtonText(String.format("%sM", cacheTask.getCacheSize()));
        }
    }
}
