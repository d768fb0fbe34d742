/*
 * Shows the settings for a direct-message conversation: the partner's avatar, name and labels, an
 * unfollow button, a report menu and a clear-history action. onCreate reads userId and nickName
 * from the intent, caches the report options, and asks a UserActionPresenter to load the user. The
 * presenter answers through the UserView callbacks, and showUser refreshes the header only when
 * the returned id matches userId. A single onClick dispatches by view id to the report menu, the
 * clear confirmation, unfollow, or the partner's home page. isFollowed drives the follow button:
 * it is visible while the partner is followed and gone otherwise.
 */
package com.elveza.modulemessage.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.ReportTypeCache;
import com.elveza.modulebase.widget.BottomMenuDialog;
import com.elveza.modulebase.widget.UserLabelAndVipView;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.UserActionPresenter;
import com.elveza.modulemessage.presenter2.ResultView;
import com.elveza.modulemessage.view.UserView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 私信设置页面
 *
 */
public class DirectMsgSettingActivity extends BaseActivity implements View.OnClickListener, UserView {
    private static final String TAG = DirectMsgSettingActivity.class.getSimpleName();
    private String nickName;
    private SimpleDraweeView userAvatar;
    private TextView userNameView;
    private LoadingButton followButton;
    private View emptyMsgView;
    private View reportUserView;
    private String userId;
    /**
     * Set from the loaded user and cleared after a successful unfollow; it controls both the
     * button's visibility and whether its clicks do anything.
     */
    private boolean isFollowed;
    private View userInfoSection;
    /**
     * reportTypes and reportLabels are parallel lists from ReportTypeCache, so the label at a menu
     * position matches the type at the same index; both stay null when the cache returns no pair.
     */
    private List<Integer> reportTypes;
    private List<String> reportLabels;
    private ResultView presenter;
    private UserLabelAndVipView userLabelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        loadReportTypes();
        setContentView(R.layout.activity_direct_msg_setting);
        presenter = new UserActionPresenter(this);
        // Starts the user load only after the presenter exists; the result arrives through
        // showUser or onLoadUserFailed.
        presenter.loadUser(userId);
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.direct_message_setting);
    }

    @Override
    public void initViews() {
        userInfoSection = findViewById(R.id.user_info_section);
        userAvatar = (SimpleDraweeView)findViewById(R.id.user_info_img);
        userNameView = (TextView)findViewById(R.id.user_info_name);
        userLabelView = (UserLabelAndVipView)findViewById(R.id.user_label_view);
        emptyMsgView = findViewById(R.id.empty_msg);
        reportUserView = findViewById(R.id.report_user);
        followButton = (LoadingButton)findViewById(R.id.follow_btn);
    }

    @Override
    public void initData() {
        // The avatar URL is built from the uid alone with size "180", so it appears before the
        // user loads. updateUserInfo calls this method again to show the resolved name, setting
        // the same listeners once more.
        userAvatar.setImageURI(ImageUrlUtil.getAvatarUrl(userId, "180"));
        userNameView.setText(nickName);
        userInfoSection.setOnClickListener(this);
        emptyMsgView.setOnClickListener(this);
        reportUserView.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    @Override
    public void showUser(User user) {
        updateUserInfo(user);
    }

    @Override
    public void onLoadUserFailed() {
        ToastUtil.showDefaultError();
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        ToastUtil.showToast(msg);
        // Unfollowing resets isFollowed, so updateFollowButton hides the follow button.
        isFollowed = false;
        updateFollowButton();
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        ToastUtil.showToast(msg);
        // isFollowed is unchanged on failure, so the button is shown again with its text instead
        // of the loading state.
        updateFollowButton();
    }

    @Override
    public void onReportSucceed() {
        ToastUtil.showToast(R.string.report_succeed);
    }

    @Override
    public void onReportFailed(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onMessagesCleared() {
        // Clearing only logs; nothing on this screen changes.
        LogUtil.d(TAG, "onClearMessageFinished");
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showDefaultError();
    }

    private void loadReportTypes() {
        // A null pair from the cache leaves both lists null, which showReportMenu treats as having
        // no options.
        Pair<List<Integer>, List<String>> pair = ReportTypeCache.getTypePair(2);
        if (null != pair) {
            reportTypes = pair.first;
            reportLabels = pair.second;
        }
    }

    private void updateUserInfo(User user) {
        // Null users and users with a different id are ignored; for a match, the name goes through
        // RelatedUserNames before initData shows it.
        if (null != user && TextUtils.equals(user.getId(), userId)) {
            nickName = RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname());
            isFollowed = user.isFollow();
            initData();
            updateFollowButton();
            //用户标签view初始化
            refreshUserLabel(user);
        }
    }

    private void showReportMenu() {
        // Missing or empty types give a default error toast. A tapped position indexes reportTypes
        // directly, so tapping the second label reports reportTypes.get(1).
        if (null != reportTypes && reportTypes.size() > 0) {
            final BottomMenuDialog dialog = new BottomMenuDialog();
            dialog.setItems(reportLabels.toArray(new String[reportLabels.size()]));
            dialog.setListener(new BottomMenuDialog.BottomMenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    presenter.reportUser(userId, reportTypes.get(position));
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), "dialog_report_options");
        } else {
            ToastUtil.showDefaultError();
        }
    }

    private void showClearMessagesDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // Confirms before clearing. Only the first callback calls presenter.clearMessages(userId);
        // the second one only dismisses.
        builder.content("清除聊天纪录").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                presenter.clearMessages(userId);
                dialog.dismiss();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.dismiss();
            }
        }).positiveText(R.string.sure).negativeText(R.string.cancel);
        builder.build().show();
    }

    private void refreshUserLabel(User user) {
        userLabelView.initView(user);
    }

    private void updateFollowButton() {
        // When followed, the button is shown and its text is restored; otherwise it is hidden, so
        // this screen offers no follow action for a partner who isn't followed.
        if (isFollowed) {
            followButton.setVisibility(View.VISIBLE);
            followButton.showButtonText();
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than these four are ignored.
        int id = v.getId();
        if (id == R.id.report_user) {
            showReportMenu();
        } else if (id == R.id.empty_msg) {
            showClearMessagesDialog();
        } else if (id == R.id.follow_btn) {
            // Clicks do nothing unless isFollowed is true. The button stays in loading until the
            // presenter answers; a successful unfollow then hides it through onCancelFollowSucceed.
            if (isFollowed) {
                followButton.showLoading();
                presenter.cancelFollow(userId);
            }
        } else if (id == R.id.user_info_section) {
            // Tapping the header section opens the partner's host home page.
            AppNavigator.openHostHome(this, userId);
        }
    }
}
