/*
 * Binds a list of users with avatar, introduction, keyword-highlighted name and a follow button.
 * It implements UserActionView, and the FollowStatePresenter it creates is handed this adapter. A
 * button tap shows loading and asks the presenter to follow or unfollow, passing an adapter
 * position, that is, the data index plus the header count. The callbacks then either flip the
 * user's follow flag in mData and refresh the row, or refresh and toast on error. The source
 * string ("fans", "follow" or other) picks the statistics tag, the name format and how a newly
 * followed user is added.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

public class FollowListAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> implements
        UserActionView {
    private Context context;
    private UserPresenter presenter;
    private String keyword = "";
    private String source;
    private boolean followEnabled = false;
    /**
     * Set by showToast when the source is "follow" and a user info request has been sent. showUser
     * clears it after inserting the user, so each request inserts at most once.
     */
    private boolean pendingFollowAdd = false;

    public FollowListAdapter(Context context, int layoutResId, List<UserSimple> data) {
        super(layoutResId, data);
        this.context = context;
        // Passes true to the presenter; the other constructor instead passes whether the given id
        // is the signed-in account's uid.
        presenter = new FollowStatePresenter(this, true);
        followEnabled = true;
    }

    public FollowListAdapter(Context context, int layoutResId, List<UserSimple> data, String
            source, String id) {
        super(layoutResId, data);
        this.context = context;
        this.source = source;
        // getAccount2() is dereferenced here without a null check, so an account must exist when
        // this constructor runs.
        presenter = new FollowStatePresenter(this, TextUtils.equals(id, AccountManager.getAccount2().getUid()));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void reloadData() {
        presenter.detach();
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserSimple item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, final UserSimple user) {
        SimpleDraweeView avatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar_view);
        // A null item is only logged, and the recycled row keeps its earlier content.
        if (user != null) {
            avatarView.setImageURI(ImageUrlUtil.getResizedUrl(user.getAvatarUrl(), "180"));
            final String introduce = TextUtils.isEmpty(user.getIntroduce()) ? "" : user.getIntroduce();

            helper.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openHostHomeWithAvatar(context, user.getId(), user.getAvatarUrl());
                    if ("fans".equals(source)) {
                        StatisticsManager.getInstance().putButtonData("wdfs.lb");
                    } else if("follow".equals(source)){
                        StatisticsManager.getInstance().putButtonData("wdgz.lb");
                    }
                }
            });

            // The divider flag is false only for the first data row, whose adapter position equals
            // the header count. The follow-button flag is false when there is no account or the
            // row is the signed-in user.
            helper.setText(R.id.user_introduce_view, introduce)
                    .a(R.id.view_line, helper.getAdapterPosition() != getHeaderLayoutCount())
                    .a(R.id.user_add_follow_btn, (AccountManager.getAccount2() != null && !user.getId
                            ().equals
                            (AccountManager.getAccount2().getUid())));

            // Fans and follow lists show the stored related name, falling back to the nickname;
            // any other source uses formatWithNickname.
            String nickname = "fans".equals(source) ? RelatedUserNames.getInstance().getNameOrDefault
                    (user.getId(), user.getNickname()) : "follow".equals(source) ?
                    RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()) :
                    RelatedUserNames.getInstance().formatWithNickname
                    (user.getId(), user.getNickname());
            SpannableStringBuilder nicknameSpan = TextSpanUtils.highlightKeyword(nickname, keyword);
            // If no span is returned, the name view keeps whatever text it had.
            if (nicknameSpan != null) {
                helper.setText(R.id.user_name_view, nicknameSpan);
            }

            UserLabelAndSmallVipView labelAndSmallVipView = (UserLabelAndSmallVipView)helper.getView(R.id.user_info);
            labelAndSmallVipView.initView(user);

            /** follow */
            LoadingButton followButton = (LoadingButton) helper.getView(R.id.user_add_follow_btn);
            setFollowButton(user.isFollow(), user.getId(), helper.getAdapterPosition(), followButton);
        } else {
            BuglyLog.e(TAG, "userSimple is null");
            LogUtil.e(TAG, "userSimple is null");
        }
    }

    /** 添加关注/取消关注 */
    private void setFollowButton(boolean isFollowed, final String userId, final int
            position, final LoadingButton
            followBtn) {
        // Both branches replace the click listener, so the action always matches the state drawn.
        // At click time the row is looked up again by uid instead of using the bound position, so
        // the presenter gets the current adapter position even if rows moved. For example, a uid
        // at index 2 with one header sends 3, and an unknown uid sends -1 plus the header count.
        if (isFollowed) {
            followBtn.setButtonText(com.elveza.moduleme.R.string.followed_already);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            followBtn.setButtonTextColor(R.color.home_gray);
            followBtn.setProgressBarColor(R.color.home_gray);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    presenter.cancelFollow(userId, indexOfUser(userId) + getHeaderLayoutCount());
                }
            });
        } else {
            followBtn.setButtonText(com.elveza.moduleme.R.string.follow);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board);
            followBtn.setButtonTextColor(R.color.colorAccent);
            followBtn.setProgressBarColor(R.color.colorAccent);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followBtn.showLoading();
                    presenter.addFollow(userId, indexOfUser(userId) + getHeaderLayoutCount());
                }
            });
        }
    }

    /**
     * position is an index into mData, not an adapter position, so the header count is added
     * before notifying: index 3 with one header refreshes row 4. A negative index, which
     * indexOfUser returns for an unknown uid, does nothing.
     */
    private void setFollowState(int position, boolean followed) {
        if (position >= 0) {
            UserSimple userSimple = mData.get(position);
            userSimple.setFollow(followed);
            notifyItemChanged(getHeaderLayoutCount() + position);
        }
    }

    /**
     * Linear search returning the first matching index. It returns -1 for null data, an empty uid
     * or no match. An exception on one element, such as a null id, is printed and the search
     * continues.
     */
    private int indexOfUser(String uid) {
        if (mData == null || TextUtils.isEmpty(uid)) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < mData.size(); i++) {
            try {
                UserSimple user = mData.get(i);
                if (user.getId().equals(uid)) {
                    result = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Here position is an adapter position, so the header count is subtracted to reach mData: with
     * one header, position 4 updates mData[3]. The refresh rebinds the row, which redraws the
     * button from the new flag.
     */
    @Override
    public void setCount(String uid, int position) {
        LogUtil.i("follow add " + position);
        UserSimple user = mData.get(position - getHeaderLayoutCount());
        user.setFollow(true);
        notifyItemChanged(position);
    }

    /**
     * Error path: the flag is left unchanged and the row is redrawn from it before the message is
     * shown.
     */
    @Override
    public void setRelation(String errMsg, String uid, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(errMsg);
    }

    /**
     * Same header offset as setCount, but clears the follow flag.
     */
    @Override
    public void setUserCount(String uid, int position) {
        LogUtil.i("follow cancel " + position);
        UserSimple user = mData.get(position - getHeaderLayoutCount());
        user.setFollow(false);
        notifyItemChanged(position);
    }

    @Override
    public void setTargetCount(String errMsg, int position) {
        notifyItemChanged(position);
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void setState(int position) {
        notifyItemChanged(position);
        ToastUtil.showDefaultToast();
    }

    @Override
    public void setCountValue(int position) {
        notifyItemChanged(position);
        ToastUtil.showDefaultToast();
    }

    /**
     * For the "follow" list, the user's info is requested and marked for insertion by showUser,
     * since the list may not hold that user yet. For other lists the existing row is found by uid
     * and marked followed, doing nothing if the uid is absent.
     */
    @Override
    public void showToast(String uid) {
        if ("follow".equals(source)) {
            ApiLocator.getUserApi().getUserInfo(uid);
            pendingFollowAdd = true;
        } else {
            int position = indexOfUser(uid);
            setFollowState(position, true);
        }
    }

    /**
     * Both error callbacks look the row up by uid and mark it not followed, ignoring unknown uids.
     */
    @Override
    public void showLoadError(String uid) {
        int position = indexOfUser(uid);
        setFollowState(position, false);
    }

    @Override
    public void showRemoveError(String uid) {
        int position = indexOfUser(uid);
        setFollowState(position, false);
    }

    /**
     * Inserts only when the uid is not already listed and a request from showToast is pending; the
     * new followed user goes to data index 0. If the uid is already listed, the pending flag stays
     * set.
     */
    @Override
    public void showUser(User user, String uid) {
        int position = indexOfUser(uid);
        if (position < 0 && pendingFollowAdd) {
            UserSimple userSimple = new UserSimple(user);
            userSimple.setFollow(true);
            addData(0, userSimple);
            pendingFollowAdd = false;
        }
    }
}
