/*
 * Shows the signed-in user's certification state, anchor label, anchor authorization state and a
 * row of manager avatars, and each row opens a further page when tapped. Every onResume calls
 * onRefresh, which sends two requests keyed by the current user's id: one to the user-list
 * presenter, whose replies reach showUsers, showCount or showLogoutDialog, and one to the
 * user-info presenter. showUser passes the returned User to updateAuthState, which turns its
 * numeric status fields into label text. The refresh spinner is turned off only by the user-list
 * replies, never by showUser. Both presenters are created in onCreate and released in onDestroy.
 */
package com.elveza.moduleme.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.ReplyPresenter;
import com.elveza.modulebase.presenter.UserListPresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.view.GroupListView;
import com.elveza.modulebase.view.UserListView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.UserInfoPresenter;
import com.elveza.moduleme.view.UserDetailView;
import com.elveza.moduleme.widget.ThreeAvatarView;

import java.util.List;

public class LivingInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GroupListView, UserListView, UserDetailView {

    private View myCertificationLayout, anchorLabelLayout, managerLayout;
    private RelativeLayout anchorSignLayout;
    private TextView certificationText, anchorLabelState, anchorAuthState;
    /**
     * Loads the current user by id on each refresh and is released in onDestroy.
     */
    private UserInfoPresenter managerPresenter;
    private ThreeAvatarView managerAvatar;
    /**
     * Declared as the ReplyPresenter interface but built as a UserListPresenter. onDestroy calls
     * unregister on it.
     */
    private ReplyPresenter userPresenter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_info);

        PrefUtil.putBoolean("home_me_group_tip", false);

        userPresenter = new UserListPresenter(this);
        managerPresenter = new UserInfoPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userPresenter != null) {
            userPresenter.unregister();
        }

        if (managerPresenter != null) {
            managerPresenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the page shows fresh state each time it returns to the foreground,
        // including after the certification or label pages opened from this one close.
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one passed to openMyCertification in initData. With result code 1
        // the text is set at once. The reload that onResume starts afterwards overwrites it with
        // whatever state the server returns.
        if (requestCode == 1 && resultCode == 1) {
            certificationText.setText(R.string.identify_state_1);
        }
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.living_info);
    }

    @Override
    public void initViews() {
        myCertificationLayout = findViewById(R.id.user_my_certification_layout);
        certificationText = (TextView) findViewById(R.id.user_certification);

        anchorLabelLayout = findViewById(R.id.anchor_label_layout);
        anchorLabelState = (TextView) findViewById(R.id.anchor_label_state);

        managerLayout = findViewById(R.id.manager);

        anchorSignLayout = (RelativeLayout) findViewById(R.id.anchor_sign_layout);
        anchorAuthState = (TextView) findViewById(R.id.anchor_auth_state);

        managerAvatar = (ThreeAvatarView) findViewById(R.id.manager_avatar);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared by showUsers, showCount or showLogoutDialog, not by the user-info
        // reply.
        refreshLayout.setRefreshing(true);

        // Both loads read the id from UserManager.getUser2() and run side by side, so the spinner
        // can stop before the auth labels are updated.
        userPresenter.loadUserList(UserManager.getUser2().getId());
        managerPresenter.loadUser(UserManager.getUser2().getId());
    }

    @Override
    public void initData() {
        myCertificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1 here is the request code that onActivityResult checks.
                PageNavigator2.openMyCertification(LivingInfoActivity.this, 1);

                StatisticsManager.getInstance().putButtonData("gd_jv");
            }
        });

        anchorLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator2.openAnchorLabel(LivingInfoActivity.this);

                StatisticsManager.getInstance().putButtonData("gd_sm");
            }
        });

        anchorSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorized users go straight to the check-account page. Everyone else gets a
                // dialog whose confirm button opens the anchor label page instead.
                if (UserManager.getUser2().isAuth()) {
                    PageNavigator2.openCheckAccount(LivingInfoActivity.this);
                } else {
                    showAuthDialog(R.string.anchor_auth_dialog_content);
                }
            }
        });

        managerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openLiveManager(LivingInfoActivity.this);

                StatisticsManager.getInstance().putButtonData("gd_ck");
            }
        });
    }

    /**
     * title is a string resource id. It is written into the custom layout's tv_auth_title view
     * rather than the dialog's own title.
     */
    private void showAuthDialog(int title) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(LivingInfoActivity.this);
        // The false argument to customView tells MaterialDialogs not to wrap the custom layout in
        // a scroll view.
        MaterialDialog dialog = builder.customView(R.layout.dialog_auth_layout, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                        PageNavigator2.openAnchorLabel(LivingInfoActivity.this);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.anchor_auth_sure)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .build();
        setDialogTitle(dialog, title).show();
    }

    private MaterialDialog setDialogTitle(MaterialDialog dialog, int title) {
        // If dialog or dialog.getCustomView() is null, no title is set and the dialog is still returned for
        // show().
        if (dialog != null && dialog.getCustomView() != null) {
            TextView text = (TextView) dialog.getCustomView().findViewById(R.id.tv_auth_title);
            text.setText(title);
        }
        return dialog;
    }

    /**
     * Group results are not shown on this page.
     */
    @Override
    public void showGroups(List<GroupInfo> groups) {

    }

    @Override
    public void showUser(User user) {
        updateAuthState(user);
    }

    @Override
    public void showUserError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void showUserNetworkError() {

    }

    private void updateAuthState(User user) {
        // The anchor label, the identity text and the auth text are set from the same User, in
        // that order.
        updateAnchorLabel(user.getAnchorEnroll());
        updateIdentifyState(user);
        // Mapping: 0 gives no_class, 2 gives cheking, 3 gives no_pass, and any other value falls
        // back to no_class. For 1 the result also depends on getAuthIdcardimg. For example, auth 1
        // with authIdcardimg 0 still shows anchor_label_no_class, and only authIdcardimg 1 shows
        // anchor_label_auth.
        switch (user.getAuth()) {
            case 0:
                anchorAuthState.setText(getResources().getString(R.string.anchor_label_no_class));
                break;
            case 1:
                anchorAuthState.setText(user.getAuthIdcardimg() == 1 ? getResources().getString(R.string.anchor_label_auth) : getResources().getString(R.string.anchor_label_no_class));
                break;
            case 2:
                anchorAuthState.setText(getResources().getString(R.string.anchor_label_cheking));
                break;
            case 3:
                anchorAuthState.setText(getResources().getString(R.string.anchor_label_no_pass));
                break;
            default:
                anchorAuthState.setText(getResources().getString(R.string.anchor_label_no_class));
                break;
        }
    }

    private void updateIdentifyState(User user) {
        // Values 0 to 3 each have their own string. Anything else, negative values included, shows
        // identify_state_fail.
        switch (user.getIdentify()) {
            case 0:
                certificationText.setText(R.string.identify_state_0);
                break;
            case 1:
                certificationText.setText(R.string.identify_state_1);
                break;
            case 2:
                certificationText.setText(R.string.identify_state_2);
                break;
            case 3:
                certificationText.setText(R.string.identify_state_company);
                break;
            default:
                certificationText.setText(R.string.identify_state_fail);
                break;
        }
    }

    private void updateAnchorLabel(int anchorEnroll) {
        // anchorEnroll packs a status in the hundreds and a type in the last two digits. For
        // example, 102 gives status 1 and type 2, so the label reads label_life in haitun_blue,
        // while 300 gives status 3, which reads no_pass. Java division truncates toward zero, so
        // -5 gives status 0.
        int status = anchorEnroll / 100;
        int type = anchorEnroll % 100;
        // A status of 4 or above hits the default case and leaves the label text as it was.
        switch (status) {
            case 0:
                anchorLabelState.setText(R.string.anchor_label_no_class);
                break;
            case 1:
                // Only the four known types set a text colour. Every other branch keeps whatever
                // colour the view already has.
                if (type == 0) {
                    anchorLabelState.setText(R.string.label_school);
                    anchorLabelState.setTextColor(getResources().getColor(R.color.host_type_school));
                } else if (type == 1) {
                    anchorLabelState.setText(R.string.label_money);
                    anchorLabelState.setTextColor(getResources().getColor(R.color.host_type_money));
                } else if (type == 2) {
                    anchorLabelState.setText(R.string.label_life);
                    anchorLabelState.setTextColor(getResources().getColor(R.color.haitun_blue));
                } else if (type == 3) {
                    anchorLabelState.setText(R.string.label_game);
                    anchorLabelState.setTextColor(getResources().getColor(R.color.label_game_8135ff));
                } else {
                    anchorLabelState.setText(R.string.label_apply);
                }
                break;
            case 2:
                anchorLabelState.setText(R.string.anchor_label_cheking);
                break;
            case 3:
                anchorLabelState.setText(R.string.anchor_label_no_pass);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLogoutDialog(String message) {
        // Despite the name, no dialog is shown here: the spinner stops and the message is toasted.
        refreshLayout.setRefreshing(false);

        ToastUtil.showToast(message);
    }

    @Override
    public void setUserState(String userId, int state) {

    }

    @Override
    public void setUserStateError(String userId, int state) {

    }

    @Override
    public void setUserFlag(String userId, int flag) {

    }

    @Override
    public void setUserFlagError(String userId, int flag) {

    }

    @Override
    public void showUsers(List<UserSimple> users) {
        refreshLayout.setRefreshing(false);

        // A null or empty list leaves the avatars already on screen untouched.
        if (users != null && users.size() > 0) {
            managerAvatar.initDataByUserSimple(users);
        }
    }

    @Override
    public void showCount(int count) {
        // The count value itself is not used. This reply only ends the spinner and the loading
        // toast.
        refreshLayout.setRefreshing(false);

        ToastUtil.dismissLoading();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showGroupError(String message) {

    }

    @Override
    public void hideGroupLoading() {
        ToastUtil.dismissLoading();
    }
}
