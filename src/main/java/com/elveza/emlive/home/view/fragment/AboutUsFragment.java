/*
 * Shows the about screen: version labels, links to the protocol pages, a copy-to-clipboard action
 * for a WeChat name, and a manual version check. Every clickable view routes to the single
 * onClick, which branches on view id. A version tap goes through AboutUsPresenter, created in
 * onCreate with this fragment as its view and destroyed in onDestroy, and the result is handled in
 * onVersionChecked. Six quick taps on the logo or on the em text show a dialog with the hotfix
 * settings or flags message when that one is enabled.
 */
package com.elveza.emlive.home.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.ClientInfo;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.config.HomeRouter;
import com.elveza.emlive.home.presenter.AboutUsPresenter;
import com.elveza.emlive.home.presenter.impl.AboutUsPresenterImpl;
import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.hotfix.HotfixFlags;
import com.elveza.hotfix.HotfixSettings;
import com.elveza.live.ui.ToastUtil;

public class AboutUsFragment
  extends BaseFragment
  implements View.OnClickListener, VersionCheckView
{
  private static final String TAG = AboutUsFragment.class.getSimpleName();
  private TextView copyWechatText;
  private TextView wechatNameText;
  private View protocolLayout;
  private View secretProtocolLayout;
  private View laborProtocolLayout;
  private View versionLayout;
  private TextView aboutVersionText;
  private TextView eastmoneyVersionText;

  private ImageView logoView;
  private TextView emTextView;
  private AboutUsPresenter presenter;
  private MaterialDialog dialog;
  /**
   * Timestamps of the last six logo taps, oldest first; entries start at zero.
   */
  private long[] logoClickTimes = new long[6];
  /**
   * Same tap history for the em text, kept apart so taps on the two views do not count together.
   */
  private long[] emTextClickTimes = new long[6];

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    presenter = new AboutUsPresenterImpl(this);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // Inflated without a parent, so the root's layout parameters from XML are dropped.
    View view = inflater.inflate(R.layout.fragment_about_us, null);
    // initViews must run before setupViews, which uses every field it fills.
    initViews(view);
    setupViews();
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    presenter.destroy();
  }

  private void initViews(View view)
  {
    copyWechatText = ((TextView)view.findViewById(R.id.about_us_copy));
    protocolLayout = view.findViewById(R.id.layout_protocol);
    secretProtocolLayout = view.findViewById(R.id.layout_secret_protocal);
    laborProtocolLayout = view.findViewById(R.id.labor_protocol);
    versionLayout = view.findViewById(R.id.layout_version);
    aboutVersionText = ((TextView)view.findViewById(R.id.about_us_version));
    eastmoneyVersionText = ((TextView)view.findViewById(R.id.eastmoney_version));
    wechatNameText = ((TextView)view.findViewById(R.id.wechat_name_copy));
    logoView = ((ImageView)view.findViewById(R.id.logo));
    emTextView  = ((TextView)view.findViewById(R.id.em_text));
  }

  private void setupViews()
  {
    // The version name is substituted into the setting_version format string.
    aboutVersionText.setText(String.format(getResources().getString(R.string.setting_version), new Object[] { AppInfo.getVersionName() }));
    eastmoneyVersionText.setText(AppInfo.getVersionName());
    copyWechatText.setOnClickListener(this);
    protocolLayout.setOnClickListener(this);
    secretProtocolLayout.setOnClickListener(this);
    laborProtocolLayout.setOnClickListener(this);
    versionLayout.setOnClickListener(this);
    logoView.setOnClickListener(this);
    emTextView.setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // The copy takes whatever text wechatNameText shows at tap time, using the standard clipboard
    // service name.
    if (id == R.id.about_us_copy)
    {
      ((ClipboardManager)getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(null, wechatNameText.getText().toString()));
      ToastUtil.show(getResources().getString(R.string.alreay_copy_wechat));
    }
    else if (id == R.id.layout_protocol)
    {
      Navigator.openUrl(getContext(), HomeRouter.getProtocolUrl());
    }
    else if (id == R.id.layout_secret_protocal)
    {
      Navigator.openUrl(getContext(), HomeRouter.getPrivacyProtocolUrl());
    }
    else if (id == R.id.labor_protocol)
    {
      Navigator.openUrl(getContext(), HomeRouter.getLaborProtocolUrl());
    }
    else if (id == R.id.layout_version)
    {
      ClickUtil.preventRepeatClick(versionLayout);
      checkVersion();
    } else if(id == R.id.logo) {
      // six taps within two seconds show the hotfix info
      System.arraycopy(logoClickTimes, 1, logoClickTimes, 0, logoClickTimes.length - 1);
      // Each tap shifts the history left and appends the current uptime, so index 0 holds the time
      // of the sixth-latest tap.
      logoClickTimes[(logoClickTimes.length - 1)] = SystemClock.uptimeMillis();
      // Example: taps at 0, 300, 600, 900, 1200 and 1500 ms leave 0 as the oldest, within 2000 ms
      // of 1500, so the test passes; spreading the same six taps over more than two seconds fails
      // it.
      if (logoClickTimes[0] >= SystemClock.uptimeMillis() - 2000L) {
        if (HotfixSettings.enabled) {
          dialog = buildDialog(HotfixSettings.message);
          dialog.show();
        }
        // The history is reset after any match, even when hotfix settings are disabled, so the
        // next dialog needs six fresh taps.
        logoClickTimes = null;
        logoClickTimes = new long[6];
      }
    } else if(id == R.id.em_text){
      System.arraycopy(emTextClickTimes, 1, emTextClickTimes, 0, emTextClickTimes.length - 1);
      emTextClickTimes[(emTextClickTimes.length - 1)] = SystemClock.uptimeMillis();
      // Same six-taps-within-two-seconds test as for the logo, but it shows the hotfix flags
      // message.
      if (emTextClickTimes[0] >= SystemClock.uptimeMillis() - 2000L) {
        if (HotfixFlags.enabled) {
          dialog = buildDialog(HotfixFlags.message);
          dialog.show();
        }
        emTextClickTimes = null;
        emTextClickTimes = new long[6];
      }
    }
  }

  private void checkVersion()
  {
    // The presenter was given this fragment as its view in onCreate.
    presenter.checkVersion(ClientInfo.getClientInfo());
  }

  @Override
  public void onVersionChecked(VersionCheck check)
  {
    // A new version is passed to the hosting BaseActivity's update flow and nothing happens
    // without such a host; otherwise a toast says the app is already up to date.
    if (check.isNew())
    {
      if ((getActivity() != null) && ((getActivity() instanceof BaseActivity))) {
        ((BaseActivity)getActivity()).checkVersionUpdate(check, false);
      }
    }
    else {
      ToastUtil.showRes(R.string.update_already);
    }
  }

  private MaterialDialog buildDialog(String msg) {
    // The dialog is built on the hosting activity and carries only the message text.
    return new MaterialDialog.Builder(getActivity()).content(msg).build();
  }
}
