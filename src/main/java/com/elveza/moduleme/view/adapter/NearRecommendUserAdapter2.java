/*
 * Shows recommended nearby users in one row layout: avatar, keyword-highlighted nickname, labels,
 * a follow button and the distance. Clicking a row opens that user's home page. Follow clicks go
 * to a FollowStatePresenter built with this adapter as its UserActionView, and the callbacks below
 * set the user's follow flag and re-bind the row. A followed button has no click action, so this
 * list only adds follows.
 */
package com.elveza.moduleme.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulebase.widget.UserLabelAndVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NearRecommendUserAdapter2 extends BaseQuickAdapter<User, BaseViewHolder> implements UserActionView {

    /**
     * Avatar size in pixels for 45dp, computed once per adapter from the screen density.
     */
    private final int avatarSize = DensityUtil.dip2px(45f);

    private UserPresenter followPresenter;
    /**
     * Highlighted in nicknames; it stays null until setKeyword is called and is read at every
     * bind.
     */
    private String keyword;

    public NearRecommendUserAdapter2(List user) {
        super(R.layout.item_near_recommend_user, user);
        followPresenter = new FollowStatePresenter(this, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, final User item) {
        final User user = item;

        RecordViewUtils.loadImage((SimpleDraweeView) helper.a(R.id.avatar),
            user.getAvatarUrl(),
            R.drawable.avatar_default,
            avatarSize,
            "180");

        helper.a(R.id.nickname, TextSpanUtils.highlightKeyword(user.getNickname(), keyword));

        UserLabelAndVipView userLabelAndSmallVipView = helper.a(R.id.user_label_view);
        userLabelAndSmallVipView.initView(item);

        LoadingButton followBtn = helper.a(R.id.concern_btn);
        // The adapter position, which counts headers, is what setCount later receives and reduces
        // by the header count.
        updateFollowButton(user.isFollow(), user.getId(), helper.getAdapterPosition(), followBtn);

        TextView distanceTv = helper.a(R.id.distance);
        // getDistance must not return null here; a distance of exactly 0 hides the text.
        setDistanceText(user.getDistance().doubleValue(), distanceTv);

        helper.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openHostHomeWithAvatar(mContext, item.getId(), user.getAvatarUrl());
            }
        });
    }

    private void setDistanceText(double distance, TextView textView) {
        // Zero is taken as no distance. Any other value is shown as Java's plain double text with
        // no unit, so 1.5 shows "1.5" and 3 shows "3.0".
        if (distance == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText("" + distance);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void updateFollowButton(boolean isFollowed, final String followUserIdStr, final int position, final LoadingButton refreshButton) {
        if (isFollowed) {
            refreshButton.setButtonText(R.string.followed_already);
            refreshButton.setBackgroundResource(R.drawable.bg_follow_already_btn);
            refreshButton.setButtonTextColor(R.color.home_gray);
            refreshButton.setProgressBarColor(R.color.home_gray);
            // Clearing the listener makes a followed button do nothing when tapped.
            refreshButton.setOnClickListener(null);
        } else {
            refreshButton.setButtonText(R.string.follow);
            refreshButton.setBackgroundResource(R.drawable.bg_follow_btn);
            refreshButton.setButtonTextColor(R.color.concern_btn_color);
            refreshButton.setProgressBarColor(R.color.concern_btn_color);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshButton.showLoading();
                    followPresenter.addFollow(followUserIdStr, position);
                }
            });
        }
    }

    @Override
    public void setCount(String followUserIdStr, int location) {
        // Location is the adapter position passed at bind time, so the header count is subtracted
        // to index the data list.
        getData().get(location - getHeaderLayoutCount()).setFollow(true);
        notifyItemChanged(location);
    }

    @Override
    public void setUserCount(String followUserIdStr, int location) {
    }

    @Override
    public void setTargetCount(String json, int targetCount) {
    }

    @Override
    public void setRelation(String json, String targetCount, int location) {
        notifyItemChanged(location);
        ToastUtil.showToast(json);
    }

    @Override
    public void setState(int state) {
        // The int argument is used as the adapter position to re-bind before a default toast is
        // shown.
        notifyItemChanged(state);
        ToastUtil.showDefaultToast();
    }

    @Override
    public void setCountValue(int result) {
    }

    @Override
    public void showToast(String followUserIdStr) {
        // All three callbacks find the row by user id and set or clear its follow flag.
        setFollowAt(findPositionById(followUserIdStr), true);
    }

    @Override
    public void showLoadError(String followUserIdStr) {
        setFollowAt(findPositionById(followUserIdStr), false);
    }

    @Override
    public void showRemoveError(String followUserIdStr) {
        setFollowAt(findPositionById(followUserIdStr), false);
    }

    @Override
    public void showUser(User user, String originName) {
    }

    /**
     * Takes a data index and adds the header count before notifying; the -1 from findPositionById
     * is ignored.
     */
    private void setFollowAt(int location, boolean isFollow) {
        if (location >= 0) {
            getData().get(location).setFollow(isFollow);
            notifyItemChanged(getHeaderLayoutCount() + location);
        }
    }

    private int findPositionById(String followUserIdStr) {
        if (mData == null || TextUtils.isEmpty(followUserIdStr)) {
            return -1;
        }
        List<User> users = getData();
        for (int i = 0; i < users.size(); i++) {
            // TextUtils.equals compares null ids without throwing, and the first match wins.
            if (TextUtils.equals(users.get(i).getId(), followUserIdStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only rows bound after this call use the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
