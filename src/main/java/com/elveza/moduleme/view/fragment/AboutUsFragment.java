/*
 * Builds the about screen: it shows the app version, copies a name label to the clipboard, opens
 * agreement and privacy pages through AppNavigator.openWebPage, and asks VersionPresenterImpl for
 * an update check. The presenter is created in onCreate and unregistered in onDestroy. It reports
 * back through onVersionChecked, which either hands a newer VersionCheck to the host BaseActivity
 * or shows an already-up-to-date toast. A fast run of taps on the logo shows a dialog with the
 * pending patch version when PatchState reports one.
 */
package com.elveza.moduleme.view.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.ClipboardUtils;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.VersionPresenter;
import com.elveza.modulebase.presenter.VersionPresenterImpl;
import com.elveza.modulebase.view.VersionCheckView;
import com.elveza.moduleme.R;
import com.calrarex.tinker.model.PatchState;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener, VersionCheckView {

    private static final String TAG = AboutUsFragment.class.getSimpleName();

    /**
     * Sliding window of the uptimes of the last six logo taps, with the oldest at index 0 and
     * zeros until six taps have been recorded.
     */
    private long[] clickTimes = new long[6];
    private long[] clickHistory = new long[6];

    /**
     * Holds the patch dialog built by the latest qualifying tap run; it is replaced each time.
     */
    private MaterialDialog dialog;

    private TextView aboutUsCopy;

    private View protocolLayout;
    private View secretProtocolLayout;
    private View laborProtocolLayout;
    private View emSecretLayout;
    private View versionLayout;

    private TextView aboutUsVersionText;
    private TextView eastmoneyVersionText;
    private TextView wechatNameText;
    private ImageView logoImage;
    private TextView emText;

    /**
     * Created in onCreate, before onCreateView wires the click listeners that use it, and
     * unregistered in onDestroy.
     */
    private VersionPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new VersionPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the root tag of fragment_about_us
        // are not resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_about_us, null);
        // initViews must run before setupViews, which dereferences every view field found there.
        this.initViews(rootView);
        this.setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.unregister();
    }

    private void initViews(View rootView) {
        this.aboutUsCopy = (TextView) rootView.findViewById(R.id.about_us_copy);
        this.protocolLayout = rootView.findViewById(R.id.layout_protocol);
        this.secretProtocolLayout = rootView.findViewById(R.id.layout_secret_protocal);
        this.laborProtocolLayout = rootView.findViewById(R.id.labor_protocol);
        this.emSecretLayout = rootView.findViewById(R.id.layout_em_secret);
        this.versionLayout = rootView.findViewById(R.id.layout_version);

        this.aboutUsVersionText = (TextView) rootView.findViewById(R.id.about_us_version);
        this.eastmoneyVersionText = (TextView) rootView.findViewById(R.id.eastmoney_version);
        this.wechatNameText = (TextView) rootView.findViewById(R.id.wechat_name_copy);
        this.logoImage = (ImageView) rootView.findViewById(R.id.logo);
        this.emText = (TextView) rootView.findViewById(R.id.em_text);
    }

    private void setupViews() {
        // R.string.setting_version is a format string, and the version name fills its placeholder;
        // the second label below shows the bare version name.
        String aboutUsVersion = String.format(getResources().getString(R.string.setting_version), VersionUtil.getVersionName());
        this.aboutUsVersionText.setText(aboutUsVersion);
        this.eastmoneyVersionText.setText(VersionUtil.getVersionName());
        this.aboutUsCopy.setOnClickListener(this);
        this.protocolLayout.setOnClickListener(this);
        this.secretProtocolLayout.setOnClickListener(this);
        this.laborProtocolLayout.setOnClickListener(this);
        this.versionLayout.setOnClickListener(this);
        this.emSecretLayout.setOnClickListener(this);
        // The logo and emText share this listener, but only the logo id has a branch in onClick,
        // so taps on emText match no branch.
        this.logoImage.setOnClickListener(this);
        this.emText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, and each branch matches one listener set in setupViews.
        int viewId = v.getId();
        if (viewId == R.id.about_us_copy) {
            ClipboardUtils.copyText(this.wechatNameText.getText());
            ToastUtil.showToast(getResources().getString(R.string.alreay_copy_wechat));
        } else if (viewId == R.id.layout_protocol) {
            AppNavigator.openWebPage(this.getContext(), H5UrlProvider.getUserAgreementUrl());
        } else if (viewId == R.id.layout_secret_protocal) {
            AppNavigator.openWebPage(this.getContext(), H5UrlProvider.getUserPrivacyUrl());
        } else if (viewId == R.id.labor_protocol) {
            AppNavigator.openWebPage(this.getContext(), H5UrlProvider.getLaborUrl());
        } else if (viewId == R.id.layout_version) {
            ClickUtil.preventDoubleClick(this.versionLayout);

            this.checkVersion();
        } else if (viewId == R.id.layout_em_secret) {
            AppNavigator.openWebPage(this.getContext(), H5UrlProvider.getPrivacyUrl());
        } else if (viewId == R.id.logo) {
            // 前一个肯定不会小于后一个
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // The check passes when the oldest of six taps is within 2000 ms of now. Example: taps
            // at 10000, 10300, 10600, 10900, 11200 and 11500 leave clickTimes[0] = 10000, and at
            // 11500 the threshold is 9500, so this branch runs.
            if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2 * 1000)) {
                // The dialog appears only when a patch is pending; otherwise the tap run is still
                // consumed and reset.
                if (PatchState.pending) {
                    dialog = buildDialog(PatchState.pendingVersion);
                    dialog.show();
                }

                // 释放资源
                clickTimes = null;
                // A fresh zeroed array restarts the count, so another six taps within two seconds
                // are needed to trigger again.
                clickTimes = new long[6];
            }
        }
    }

    private void checkVersion() {
        // Only the device id is passed to the presenter here; the outcome comes back through
        // onVersionChecked.
        String key = DeviceUtil.getDeviceId();
        presenter.setRequestKey(key);
    }

    @Override
    public void onVersionChecked(VersionCheck versionCheck) {
        // A newer version goes to the host activity's checkVersion with false as its second
        // argument; a detached fragment or a host that is not a BaseActivity gets nothing, and no
        // toast is shown.
        if (versionCheck.isNew()) {
            if (this.getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).checkVersion(versionCheck, false);
            }
        } else {
            ToastUtil.showToast(R.string.update_already);
        }
    }

    private MaterialDialog buildDialog(String version) {
        // The content is the pending patch version string; touching outside does not dismiss it,
        // and no buttons are configured.
        return new MaterialDialog.Builder(getActivity())
                .content(version)
                .canceledOnTouchOutside(false)
                .build();

    }
}
