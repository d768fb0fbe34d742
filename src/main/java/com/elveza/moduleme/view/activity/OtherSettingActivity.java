/*
 * Shows another user's relationship settings: the blacklist and shield switches, an unfollow
 * button, a nickname alias and a report menu. onCreate reads the target user and the starting
 * states from intent extras and builds three presenters, each given this activity as its view.
 * initData needs those fields and the views found in initViews, so it has to run after both.
 * Switch and button actions call the presenters, and their callbacks set the switch back, show
 * toasts, post an EventBus event or close the screen. Nickname edits come back through
 * onActivityResult and are passed on to the caller with setResult.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.ChatPresenter;
import com.elveza.modulebase.presenter.FollowPresenter;
import com.elveza.modulebase.util.ReportTypeCache;
import com.elveza.modulebase.view.UserInfoView2;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.TimerPresenter;
import com.elveza.moduleme.presenter.impl.UserActionPresenter;
import com.elveza.moduleme.presenter.impl.UserActionPresenter2;
import com.elveza.moduleme.view.FollowListView;
import com.elveza.moduleme.view.LoadMoreView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OtherSettingActivity extends BaseActivity implements UserInfoView2, FollowListView, LoadMoreView {
    private SwitchButton blackListSwitch;
    private SwitchButton shieldSwitch;
    private LoadingButton followButton;
    private String userId;
    private int channelId;
    private boolean isBlack;
    private boolean isShield;
    private View nicknameSection;
    private String userName;
    private TextView nicknameText;
    private View reportView;
    private UserActionPresenter relationPresenter;
    private ChatPresenter followPresenter;
    private TimerPresenter reportPresenter;
    private List<Integer> reportTypes;
    private List<String> reportTypeNames;
    private boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing channelId becomes -1. This value, not userId, is what addBlack and removeBlack
        // receive. Missing boolean extras default to false.
        userId = intent.getStringExtra("user_id");
        channelId = intent.getIntExtra("channelId", -1);
        isBlack = intent.getBooleanExtra("is_black", false);
        isShield = intent.getBooleanExtra("is_shield", false);
        userName = intent.getStringExtra("user_name");
        isFollow = intent.getBooleanExtra("is_follow", false);

        // relationPresenter takes userId here and later gets channelId for blacklist calls and
        // userId for shield calls. followPresenter only serves unfollow, and reportPresenter only
        // serves reports.
        relationPresenter = new UserActionPresenter(this, userId);
        followPresenter = new FollowPresenter(this, userId);
        reportPresenter = new UserActionPresenter2(this);
        setContentView(R.layout.activity_other_setting);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // relationPresenter comes from a constructor in onCreate, so it needs no null check. The
        // other two release calls are guarded anyway.
        relationPresenter.unregister();
        if (followPresenter != null) {
            followPresenter.detach();
        }
        if (reportPresenter != null) {
            reportPresenter.release();
        }

        super.onDestroy();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.other_setting);
    }

    @Override
    public void initViews() {
        blackListSwitch = (SwitchButton) findViewById(R.id.black_list_btn);
        shieldSwitch = (SwitchButton) findViewById(R.id.sb_shield);
        followButton = (LoadingButton) findViewById(R.id.setting_concern);
        nicknameSection = findViewById(R.id.nickname_section);
        nicknameText = (TextView) findViewById(R.id.other_nickname);
        reportView = findViewById(R.id.report_user);
    }

    @Override
    public void initData() {
        // The resolved name replaces userName, so the name sent back by setNameResult matches the
        // one on screen.
        final String nickname = RelatedUserNames.getInstance().getNameOrDefault(userId,userName);
        userName = nickname;
        // This listener captures nickname as a final value. updateUserName has to replace it, or
        // the editor would reopen with the old name.
        nicknameSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSetOtherNickname(OtherSettingActivity.this,userId,nickname);
            }
        });
        nicknameText.setText(nickname);
        // Setting the result right away means the caller gets RESULT_OK with the current name even
        // if the user leaves without editing.
        setNameResult();
        // Turning the switch on only opens a confirmation dialog. The addBlack call happens on
        // confirm. Turning it off calls removeBlack right away.
        blackListSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    showBlacklistConfirmDialog();
                } else {
                    relationPresenter.removeBlack(channelId);
                }
            }
        });
        blackListSwitch.setCheckedImmediately(isBlack);
        // The shield state is set before its listener is attached.
        shieldSwitch.setCheckedImmediately(isShield);
        // Checked sends shieldUser(userId, 0) and unchecked sends shieldUser(userId, 1).
        shieldSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    relationPresenter.shieldUser(userId, 0);
                } else {
                    relationPresenter.shieldUser(userId, 1);
                }
            }
        });

        // If the user is not followed, the button is hidden, so only the unfollow path is
        // reachable.
        if (isFollow) {
            setCancelFollowText();
        } else {
            followButton.setVisibility(View.GONE);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays until a cancel-follow callback restores the label or closes
                // the screen.
                followButton.showLoading();
                if (isFollow) {
                    followPresenter.cancelFollow();
                }
            }
        });
        // Report types are read only once, here. If the cache gave nothing, showReportMenu later
        // finds null lists.
        loadReportTypes();
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportMenu();
            }
        });


    }

    /**
     * Each call replaces the pending result, so the last call before finish decides what the
     * caller receives.
     */
    private void setNameResult() {
        Intent intent = new Intent();
        intent.putExtra("user_name", userName);
        setResult(Activity.RESULT_OK, intent);
    }

    private void showBlacklistConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder
                .content(R.string.black_list_tip)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The switch is already on at this point. onAddBlackSucceed or
                        // onAddBlackFailed sets its final state.
                        relationPresenter.addBlack(channelId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel turns off the switch the user flipped on, since no request was
                        // sent.
                        blackListSwitch.setChecked(false);
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel);
        MaterialDialog dialog = builder.build();
        // The dialog cannot be dismissed without a choice. Otherwise the switch could stay checked
        // with neither addBlack nor reset run.
        dialog.setCancelable(false);
        dialog.show();
    }

    // Loads the report type ids and their labels
    private void loadReportTypes() {
        Pair<List<Integer>, List<String>> typePair = ReportTypeCache.getTypePair(2);
        // A null pair leaves both lists null, and the report menu then falls back to a toast.
        if (typePair != null) {
            this.reportTypes = typePair.first;
            this.reportTypeNames = typePair.second;
        }
    }

    private void showReportMenu() {
        // A null or empty type list counts as not loaded, so a network-error toast is shown
        // instead of an empty menu.
        if (reportTypes != null && reportTypes.size() > 0) {
            final BottomMenuDialog bottomMenu = new BottomMenuDialog();
            // Labels appear in list order. The clicked position indexes reportTypes directly, so
            // both lists must be the same length and order.
            bottomMenu.setItems(reportTypeNames.toArray(new String[reportTypeNames.size()]));
            bottomMenu.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The dialog closes right after the request is sent. The outcome arrives later
                    // through onReportSucceed, onReportFailed or onReportNetworkError.
                    reportPresenter.reportUser(userId, reportTypes.get(position));
                    bottomMenu.dismiss();
                }
            });
            bottomMenu.show(getSupportFragmentManager(), "dialog_report_options");
        } else {
            ToastUtil.showNetworkError();
        }
    }

    /**
     * Called only from the nickname editor's result. It updates the label, rebinds the click so
     * the editor opens with newName, and refreshes the result for the caller.
     */
    private void updateUserName(final String newName) {
        userName = newName;
        nicknameText.setText(userName);
        nicknameSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSetOtherNickname(OtherSettingActivity.this,userId,newName);
            }
        });
        setNameResult();
    }

    /**
     * Left empty because this screen shows no blacklist; the same holds for the next two
     * callbacks.
     */
    @Override
    public void showBlacklist(List<UserSimple> userSimples, String message) {

    }

    @Override
    public void showBlacklistError(String message) {

    }

    @Override
    public void showBlacklistNetworkError() {

    }

    /**
     * This callback and the three that follow set the blacklist switch to match the outcome: on
     * for this one and onRemoveBlackFailed, off for the other two. Each also shows the message.
     */
    @Override
    public void onAddBlackSucceed(String message) {
        blackListSwitch.setChecked(true);
        ToastUtil.show(message);
    }


    @Override
    public void onRemoveBlackSucceed(String message) {
        blackListSwitch.setChecked(false);
        ToastUtil.show(message);
    }

    @Override
    public void onAddBlackFailed(String message) {
        blackListSwitch.setChecked(false);
        ToastUtil.show(message);
    }

    @Override
    public void onRemoveBlackFailed(String message) {
        blackListSwitch.setChecked(true);
        ToastUtil.show(message);
    }

    @Override
    public void onAddBlackNetworkError() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onRemoveBlackNetworkError() {
        ToastUtil.show(R.string.network_error);
    }

    @Override
    public void onShieldSucceed(String message) {
        // The CommentState's avatar field carries userId here. The event is posted only after the
        // shield call succeeds, and only on the default EventBus.
        CommentState state = new CommentState();
        state.setAvatar(userId);
        EventBus.getDefault().post(new SocialEvent(state, 107));
        ToastUtil.show(message);
    }

    /**
     * The button is always labelled for canceling, since it is visible only when isFollow is true.
     */
    private void setCancelFollowText() {
        followButton.setButtonText(R.string.followed_canceling);
    }

    /**
     * Empty: this screen never sends a follow request, so these two callbacks have nothing to
     * update.
     */
    @Override
    public void onAddFollowSucceed(String message) {

    }

    @Override
    public void onAddFollowFailed(String msg) {

    }

    @Override
    public void onCancelFollowSucceed(String message) {
        // The flag is cleared before leaving. The loading state is not reset because the screen
        // closes through onBackClick.
        isFollow = false;
        onBackClick();
    }

    @Override
    public void onCancelFollowFailed(String message) {
        // The spinner is replaced by the label so the user can try again, and the server message
        // is shown.
        followButton.showButtonText();
        ToastUtil.show(message);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        followButton.showButtonText();
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        followButton.showButtonText();
        ToastUtil.showNetworkError();
    }

    /**
     * Empty: this screen never asks for user info, so the callback and the next one have nothing
     * to show.
     */
    @Override
    public void onGetUserInfoSucceed(User data) {

    }

    @Override
    public void onGetUserInfoFailed() {

    }

    @Override
    public void onReportSucceed() {
        // A successful report uses a fixed string, while a failed one shows the message passed in.
        ToastUtil.show(R.string.report_succeed);
    }

    @Override
    public void onReportFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onReportNetworkError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored after the superclass has handled them.
        switch (requestCode) {
            // Result of the nickname editor
            case 44:
                // A canceled edit or a result without data leaves the current name and the pending
                // result unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    updateUserName(data.getStringExtra("user_name"));
                }
                break;
        }
    }
}
