/*
 * Settings screen that shows the user's em id, phone-link state, message privacy switches, cache
 * size and links to other settings pages. onCreateView reads the em id, creates both presenters
 * and binds views and click listeners. onActivityCreated then starts the cache-size task and the
 * privacy load. Results from the task and the presenters come back through the listener and view
 * callbacks, which update the cache button and the two switches. The cache button's text also
 * serves as its state, because onClick reads that text to decide whether a clear may start.
 * onDestroy detaches the tasks and releases the presenters.
 */
package com.elveza.moduleme.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.common.listener.ServiceProvider;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleme.R;
import com.elveza.moduleme.task.CalculateCacheDataTask;
import com.elveza.moduleme.task.ClearCacheDataTask;
import com.elveza.moduleme.presenter.CancelPresenter;
import com.elveza.moduleme.presenter.PagerPresenter;
import com.elveza.moduleme.presenter.impl.MessagePrivacyPresenter;
import com.elveza.moduleme.presenter.impl.UserInfoPresenter;
import com.elveza.moduleme.view.CountView;
import com.elveza.moduleme.view.UserDetailView;

/**
 * A simple {@link Fragment} subclass.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, ServiceProvider, CalculateCacheDataTask.CalculateListener, UserDetailView, CountView  {
    private View eastmoneyView;
    private TextView eastmoneyIdText;
    private TextView copyText;
    private TextView phoneText;
    private ImageView arrowImage;
    private View accountSecurityView;
    private View sendView;
    private RelativeLayout privacyLayout;
    private View blackView;
    private RelativeLayout socialLayout;
    private SwitchButton strangerMsgSwitch;
    private SwitchButton msgNotificationSwitch;
    private LoadingButton clearCacheButton;
    private View clearCacheView;
    private View aboutUsView;
    private String emId;
    private CalculateCacheDataTask cacheSizeTask;
    private ClearCacheDataTask clearCacheTask;
    private CancelPresenter accountPresenter;
    private PagerPresenter messageSettingPresenter;

    /**
     * Only "user_em_id" is read back, in onCreateView; the "user_id" argument is stored but not
     * read in this class.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // The fragment relies on arguments set by newInstance; getArguments() would be null for a
        // fragment created any other way.
        emId = getArguments().getString("user_em_id");
        // The presenters are built before onActivityCreated, because loadCacheSize calls
        // messageSettingPresenter.loadMessagePrivacy().
        accountPresenter = new UserInfoPresenter(this);
        messageSettingPresenter = new MessagePrivacyPresenter(this);
        bindViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCacheSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code onClick passes to openH5ForResult. Only result code 1 with a
        // non-null account leads to loadUser.
        if (requestCode == 10 && resultCode == 1 && AccountManager.getAccount2() != null) {
            // Reloads the user when the phone-binding page reports success; the result arrives in
            // showUser, which refreshes the phone row.
            accountPresenter.loadUser(AccountManager.getAccount2().getUid());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listeners stops tasks that finish after destruction from calling back into
        // this fragment's views.
        if (cacheSizeTask != null) {
            cacheSizeTask.setListener(null);
            cacheSizeTask = null;
        }
        if (clearCacheTask != null) {
            clearCacheTask.setListener(null);
            clearCacheTask = null;
        }
        // Presenters are released here, which is the counterpart of creating them in onCreateView.
        if (accountPresenter != null) {
            accountPresenter.release();
        }
        if (messageSettingPresenter != null) {
            messageSettingPresenter.release();
        }
    }

    private void bindClickListeners() {
        eastmoneyIdText.setText(emId);
        eastmoneyView.setOnClickListener(this);
        accountSecurityView.setOnClickListener(this);
        copyText.setOnClickListener(this);
        // The phone row depends on user data rather than on a click, so it is refreshed each time
        // this method runs, including from showUser.
        refreshPhoneState();
        sendView.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        blackView.setOnClickListener(this);
        socialLayout.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
    }

    private void refreshPhoneState() {
        // A flag of 1 disables the row, hides the arrow and shows the stored phone number in gray.
        // Any other value keeps the row tappable and shows the relevance_phone prompt.
        if (UserManager.getUser2().getMobPhoneActed() == 1) {
            accountSecurityView.setEnabled(false);
            arrowImage.setVisibility(View.GONE);
            // With the arrow gone, the 12dp right padding keeps the number off the row's edge.
            phoneText.setPadding(0, 0, DensityUtil.dpToPx(12), 0);
            phoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_88));
            phoneText.setText(UserManager.getUser2().getPhoneNumber());
        } else {
            accountSecurityView.setEnabled(true);
            arrowImage.setVisibility(View.VISIBLE);
            phoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.green_alpha70));
            phoneText.setText(getResources().getString(R.string.relevance_phone));
        }
    }

    private void bindViews(View view) {
        eastmoneyView = view.findViewById(R.id.setting_eastmoney_view);
        eastmoneyIdText = (TextView) view.findViewById(R.id.setting_eastmoney_id);
        copyText = (TextView) view.findViewById(R.id.setting_copy);
        phoneText = (TextView) view.findViewById(R.id.tv_relevance_phone);
        arrowImage = (ImageView) view.findViewById(R.id.setting_arrow);
        accountSecurityView = view.findViewById(R.id.setting_account_security_view);
        sendView = view.findViewById(R.id.setting_send_view);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.distance_privacy);
        blackView = view.findViewById(R.id.setting_black_view);
        socialLayout = (RelativeLayout) view.findViewById(R.id.setting_social);
        strangerMsgSwitch = (SwitchButton) view.findViewById(R.id.stranger_msg_switch);
        msgNotificationSwitch = (SwitchButton) view.findViewById(R.id.switch_msg_notification);
        clearCacheView = view.findViewById(R.id.setting_clear_cache_view);
        clearCacheButton = (LoadingButton) view.findViewById(R.id.setting_clear_cache_cached);
        aboutUsView = view.findViewById(R.id.setting_about_us_view);
    }

    private void loadCacheSize() {
        // The task reports back through onCalculateStart and onResult, because this fragment is
        // its listener.
        cacheSizeTask = new CalculateCacheDataTask(this);
        cacheSizeTask.execute();
        messageSettingPresenter.loadMessagePrivacy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_account_security_view) {
            // Request code 10 must match the check in onActivityResult, or the user is not
            // reloaded after binding.
            AppNavigator.openH5ForResult(this.getActivity(), H5UrlProvider.getBindUrl(), 10);
            StatisticsManager.getInstance().putButtonData("sz.aqdj");
        } else if (id == R.id.setting_copy) {
            ClipboardUtils.copyText(emId);
            ToastUtil.show(getResources().getString(R.string.alreay_copy));
            StatisticsManager.getInstance().putButtonData("sz.fzID");
        } else if (id == R.id.setting_send_view) {
            AppNavigator.openSendSetting(getContext());
            StatisticsManager.getInstance().putButtonData("sz.tssz");
        } else if (id == R.id.distance_privacy) {
            AppNavigator.openDistancePrivacy(getContext());
        } else if (id == R.id.setting_black_view) {
            AppNavigator.openBlackManager(getContext());
            StatisticsManager.getInstance().putButtonData("sz.hmd");
        } else if (id == R.id.setting_social) {
            AppNavigator.openShieldSocialList(getContext());
        } else if (id == R.id.setting_clear_cache_view) {
            // The button text holds the cache state: a size string such as "12.5M" can be cleared,
            // while the empty, success, calculating and cleaning strings cannot.
            String text = clearCacheButton.getButtonText();
            // only start clearing when the button shows a cache size
            if (!TextUtils.equals(getString(R.string.empty_cache_data), text) &&
                    !TextUtils.equals(getString(R.string.success_cache_data), text) &&
                    !TextUtils.equals(getString(R.string.calculate_cache_data), text) &&
                    !TextUtils.equals(getString(R.string.cleaning_cache_data), text)) {
                // Briefly disables the clicked view, with 200 as the duration, so a quick second
                // tap does not start another task.
                ClickUtil.disableTemporarily(v, 200);
                // The anonymous callback forwards the task's start and result to onCleanStart and
                // onCleanResult, so the button shows progress and then the outcome.
                clearCacheTask = new ClearCacheDataTask(new com.elveza.modulebase.core.callback.ServiceProvider() {
                    @Override
                    public void onStart() {
                        onCleanStart();
                    }

                    @Override
                    public void onResult(Boolean isSuccess) {
                        onCleanResult(isSuccess);
                    }
                }, true);
                clearCacheTask.execute();
            }
        } else if (id == R.id.setting_about_us_view) {
            AppNavigator.openAboutUs(getContext());
            StatisticsManager.getInstance().putButtonData("sz.gywm");
        }
    }

    @Override
    public void onCalculateStart() {
        // calculate_cache_data is one of the texts onClick refuses to clear on, so the row is
        // inert while sizing.
        clearCacheButton.setLoadingText(getString(R.string.calculate_cache_data));
        clearCacheButton.showLoading();
    }

    @Override
    public void onResult(boolean isUsedCache, Float cacheSize) {
        if (isUsedCache) {
            // With used cache, the size is formatted as "%sM"; a cacheSize of 12.5 becomes
            // "12.5M", which onClick accepts as clearable.
            clearCacheButton.setButtonText(String.format("%sM", cacheSize));
        } else {
            // Otherwise the empty_cache_data text is shown, so later taps do not start a clear.
            clearCacheButton.setButtonText(getString(R.string.empty_cache_data));
        }
    }

    @Override
    public void onCleanStart() {
        // cleaning_cache_data is also on onClick's reject list, so a tap during cleaning starts
        // nothing.
        clearCacheButton.setLoadingText(getString(R.string.cleaning_cache_data));
        clearCacheButton.showLoading();
    }

    @Override
    public void onCleanResult(boolean isSuccess) {
        if (isSuccess) {
            // After a successful clear, the success text blocks further clears from this screen.
            clearCacheButton.setButtonText(getString(R.string.success_cache_data));
        } else {
            ToastUtil.show(R.string.failure_cache_data);
            // After a failed clear, the button shows the size from the earlier calculation again
            // in the same "%sM" form, so the user can retry.
            clearCacheButton.setButtonText(String.format("%sM", cacheSizeTask.getCacheSize()));
        }
    }

    @Override
    public void showUser(User user) {
        // Saving the phone before rebinding lets the account reflect the newly linked number.
        savePhoneFromUser(user);
        bindClickListeners();
    }

    @Override
    public void showUserError(String errorMsg) {

    }

    @Override
    public void showUserNetworkError() {

    }

    @Override
    public void showRejectStrangers(String message, int count) {
        // A count of exactly 1 turns the switch on; any other value turns it off.
        strangerMsgSwitch.setCheckedImmediately(count == 1);
        strangerMsgSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                // The user's choice is sent as 1 for on and 0 for off, the same encoding the count
                // uses on load.
                messageSettingPresenter.setRejectStrangers(isChecked ? 1 : 0);
            }
        });
    }

    @Override
    public void showMessageDetail(String message, int count) {
        msgNotificationSwitch.setCheckedImmediately(count == 1);
        msgNotificationSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                messageSettingPresenter.setMessageDetail(isChecked ? 1 : 0);
            }
        });
        // Stores the value under "msg_notification_detail". onMessageDetailSaved writes the same key.
        PreferenceUtil.putInt("msg_notification_detail", count);
    }

    @Override
    public void onRejectStrangersSaved(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onRejectStrangersFailed(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showDefaultError();
        } else {
            ToastUtil.show(errorMsg);
        }
        // After a failed save, toggle flips the switch back to the state it had before the user
        // changed it.
        strangerMsgSwitch.toggle();
    }

    @Override
    public void onMessageDetailSaved(String message, int count) {
        ToastUtil.show(message);
        PreferenceUtil.putInt("msg_notification_detail", count);
    }

    @Override
    public void onMessageDetailFailed(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showDefaultError();
        } else {
            ToastUtil.show(errorMsg);
        }
        // Flips the notification switch back after a failed save, so it again matches the value
        // stored on the server.
        msgNotificationSwitch.toggle();
    }

    private void savePhoneFromUser(User user) {
        // Only a flag of 1 writes the phone number to the account, marks it as acted and persists
        // it with updateAccount2; otherwise the account is left unchanged.
        if (user.getMobPhoneActed() == 1) {
            AccountManager.getAccount2().setPhone(user.getPhoneNumber());
            AccountManager.getAccount2().setPhoneActed(1);
            AccountManager.updateAccount2();
        }
    }
}
