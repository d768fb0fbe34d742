/*
 * Shows the app version, copies the displayed name text to the clipboard, opens one of two
 * protocol screens and checks for updates. The version check goes through a VersionCheckPresenter,
 * which is created in onCreate, released in onDestroy, and reports back through showVersionCheck.
 * Views are looked up on each onCreateView, and every click is routed through the single onClick.
 */
package com.elveza.emlive.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.haitunutil.UpdateUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.VersionCheckPresenter;
import com.elveza.emlive.presenter.impl.VersionCheckPresenterImpl;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.contract.VersionCheckView;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.ToastUtil;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener, VersionCheckView {
    private static final String TAG = AboutUsFragment.class.getSimpleName();
    private MsgView mCopyView;
    private View mProtocolLayout;
    private View mSecretProtocolLayout;
    private View mVersionLayout;
    private TextView mAboutUsVersionView;
    private TextView mEastmoneyVersionView;
    private TextView mWechatNameView;

    private VersionCheckPresenter mPresenter;

    public AboutUsFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance rather than on each view creation, and released in
        // onDestroy.
        mPresenter = new VersionCheckPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the XML root are not resolved against the
        // container.
        View mAboutUsView = inflater.inflate(R.layout.fragment_about_us, null);
        findViews(mAboutUsView);//先FindView
        onInit();//再执行相关业务逻辑
        return mAboutUsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.release();
    }

    private void findViews(View mAboutUsView) {
        mCopyView = (MsgView) mAboutUsView.findViewById(R.id.about_us_copy);
        mProtocolLayout = mAboutUsView.findViewById(R.id.layout_protocol);
        mSecretProtocolLayout = mAboutUsView.findViewById(R.id.layout_secret_protocal);
        mVersionLayout = mAboutUsView.findViewById(R.id.layout_version);
        mAboutUsVersionView = (TextView) mAboutUsView.findViewById(R.id.about_us_version);
        mEastmoneyVersionView = (TextView) mAboutUsView.findViewById(R.id.eastmoney_version);
        mWechatNameView = (TextView) mAboutUsView.findViewById(R.id.wechat_name_copy);
    }

    private void onInit() {
        // Both views show the same version name; the first wraps it in the setting_version format
        // string.
        mAboutUsVersionView.setText(String.format(getResources().getString(R.string.setting_version), NetworkUtil2.getVersionName()));
        mEastmoneyVersionView.setText(NetworkUtil2.getVersionName());

        //点击事件
        mCopyView.setOnClickListener(this);
        mProtocolLayout.setOnClickListener(this);
        mSecretProtocolLayout.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_us_copy) {
            // Copies whatever text the name view currently holds as an unlabelled plain-text clip,
            // then confirms with a toast.
            ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, mWechatNameView.getText().toString());
            mClipboardManager.setPrimaryClip(mClipData);
            ToastUtil.show(getResources().getString(R.string.alreay_copy_wechat));
        } else if (id == R.id.layout_protocol) {
            // The second argument picks the screen: 0 for the protocol row, 1 for the
            // secret-protocol row.
            IntentRouter.startProtocolActivity(getContext(), 0);
        } else if (id == R.id.layout_secret_protocal) {
            IntentRouter.startProtocolActivity(getContext(), 1);
        } else if (id == R.id.layout_version) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        // The request parameters come from UpdateUtil, and the result is delivered to
        // showVersionCheck.
        mPresenter.checkVersion(UpdateUtil.getCheckParam());
    }

    @Override
    public void showVersionCheck(VersionCheck versionCheck) {
        // A newer version opens the update dialog only when the host is a BaseActivity, otherwise
        // nothing is shown; with no newer version, a toast says the app is already current.
        if (versionCheck.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showVersionDialog(versionCheck, false);
            }
        } else {
            ToastUtil.show(R.string.update_already);
        }
    }
}
