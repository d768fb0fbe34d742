/*
 * Shows two switches for another user, blacklist and shield, whose starting states come from the
 * launching intent's extras. User toggles go to OtherSettingPresenter: blacklist calls use the
 * channel id, while shield calls use the user id. Adding to the blacklist first asks for
 * confirmation, and declining or dismissing the dialog turns the switch back off. The presenter's
 * results come back as toasts, and a shield result is also broadcast on EventBus.
 */
package com.elveza.emlive.user.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.social.ResultEvent;
import com.elveza.emlive.sdk.social.SocialPublishRequest;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.OtherSettingPresenter;
import com.elveza.emlive.user.view.OtherSettingView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OtherSettingActivity extends BaseActivity implements OtherSettingView {

  private SwitchButton blackListSwitch;
  private SwitchButton shieldSwitch;

  private OtherSettingPresenter presenter;
  private String userId;
  private int channelId;
  private boolean isBlack;
  private boolean isShield;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    userId = intent.getStringExtra("user_id");
    // Defaults to -1 when the extra is missing; this value is still passed to the blacklist calls.
    channelId = intent.getIntExtra("channelId", -1);
    isBlack = intent.getBooleanExtra("is_black", false);
    isShield = intent.getBooleanExtra("is_shield", false);
    // The presenter is bound to the user id here, and the id is also passed again on each shield
    // call.
    presenter = new OtherSettingPresenter(this, userId);

    setContentView(R.layout.activity_other_setting);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.release();
  }

  @Override
  public void initListener() {
    setTitleRes(R.string.other_setting);
  }

  @Override
  public void initView() {
    blackListSwitch = (SwitchButton) this.findViewById(R.id.black_list_btn);
    shieldSwitch = (SwitchButton) this.findViewById(R.id.sb_shield);
  }

  @Override
  public void initData() {
    // Only turning the switch on goes through the confirmation dialog; turning it off removes the
    // user from the blacklist right away.
    blackListSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
      @Override
      public void onUserCheckedChanged(boolean isChecked) {
        if (isChecked) {   //加入到黑名单
          showBlackListDialog();
        } else {
          presenter.removeFromBlackList(channelId);
        }
      }
    });

    blackListSwitch.setCheckedImmediately(isBlack);

    shieldSwitch.setCheckedImmediately(isShield);

    shieldSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
      @Override
      public void onUserCheckedChanged(boolean isChecked) {
        if (isChecked) {   //屏蔽该用户发送的信息
          // The presenter receives 0 when the switch is checked and 1 when it is unchecked, the
          // reverse of the boolean; swapping the values would invert the request.
          presenter.setShieldState(userId, 0);
        } else {            //取消屏蔽该用户发送的信息
          presenter.setShieldState(userId, 1);
        }
      }
    });

  }

  /**
   * Confirming performs the add. Both the negative button and cancelling the dialog uncheck the
   * switch, so it does not show a blacklist entry that was never requested.
   */
  private void showBlackListDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.content(R.string.black_list_tip)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            presenter.addToBlackList(channelId);
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            blackListSwitch.setChecked(false);
          }
        })
        .cancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            blackListSwitch.setChecked(false);
          }
        })
        .positiveText(R.string.sure).negativeText(R.string.cancel);
    builder.build().show();

  }

  @Override
  public void onUsersLoaded(List<UserSimple> users, String channelInfo) {

  }

  @Override
  public void onActionSuccess(String action) {

  }

  @Override
  public void onActionStart() {

  }

  @Override
  public void showLogoutDialog(String message) {
    ToastUtil.show(message);
  }

  @Override
  public void showWarning(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void showInfo(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void showSuccess(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void showNetworkError() {
    ToastUtil.show(R.string.network_error);
  }

  @Override
  public void onNetworkError() {
    ToastUtil.show(R.string.network_error);
  }

  @Override
  public void onShieldResult(String action) {
    SocialPublishRequest socialPublishRequest = new SocialPublishRequest();
    socialPublishRequest.setUserId(userId);
    EventBus.getDefault().post(new ResultEvent(socialPublishRequest, 107));
    ToastUtil.show(action);
  }

}
