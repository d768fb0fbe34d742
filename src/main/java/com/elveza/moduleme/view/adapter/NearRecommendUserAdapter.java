/*
 * Lists nearby users with avatar, nickname, label and VIP view, distance and a follow button, and
 * opens the host's home page when a row is tapped. The adapter is also the UserActionView for its
 * own FollowStatePresenter. A follow tap shows the button's loading state and calls addFollow with
 * the host id and the adapter position, and the presenter's callbacks then update the entity's
 * follow flag and rebind the row. Callbacks identify the row either by adapter position, which
 * counts headers, or by host id, which is looked up in the data list; each follow-flag change also
 * posts an IntHolder(0) on the default EventBus.
 */
package com.elveza.moduleme.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlifecycle_api.LifeCycleEvent;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulebase.widget.UserLabelAndVipView;
import com.elveza.moduleme.R;
import com.elveza.moduleme.model.IntHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 附近页主持人推荐列表适配器
 */
public class NearRecommendUserAdapter extends BaseQuickAdapter<NearPersonEntity, BaseViewHolder> implements LifeCycleEvent, UserActionView {
    /**
     * Computed once from 45dp and used as the avatar request size.
     */
    private final int avatarSize = DensityUtil.dipToPx(45.0F);

    private UserPresenter followPresenter;

    public NearRecommendUserAdapter(List<NearPersonEntity> data) {
        super(R.layout.item_near_recommend_user, data);
        followPresenter = new FollowStatePresenter(this, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearPersonEntity item) {
        bindNearPerson(helper, item);
    }

    protected void bindNearPerson(BaseViewHolder holder, final NearPersonEntity entity) {
        RecordViewUtils.loadImage(
                (SimpleDraweeView) holder.a(R.id.avatar),
                entity.getAvatarUrl(),
                R.drawable.avatar_default,
                avatarSize,
                "180");
        holder.a(R.id.nickname, entity.getNickname());
        UserLabelAndVipView userLabelAndVipView = (UserLabelAndVipView) holder.a(R.id.user_label_view);
        userLabelAndVipView.initView(entity);

        LoadingButton followBtn = (LoadingButton) holder.a(R.id.concern_btn);
        // The adapter position counts header rows, and setCount subtracts getHeaderLayoutCount to
        // reach the data item. For example, with one header the first user sits at position 1:
        // addFollow receives 1, and setCount updates mData[0] and redraws row 1.
        bindFollowButton(entity.isFollow(), entity.getId(), holder.getAdapterPosition(), followBtn);
        setDistanceText(entity.getDistance(), (TextView) holder.a(R.id.distance));

        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openHostHomeWithAvatar(mContext, entity.getId(), entity.getAvatarUrl());
            }
        });
    }

    private void setDistanceText(String distance, TextView distanceTv) {
        if (TextUtils.isEmpty(distance)) {
            distanceTv.setVisibility(View.GONE);
        } else {
            distanceTv.setText(distance);
            distanceTv.setVisibility(View.VISIBLE);
        }
    }

    private void bindFollowButton(boolean isFollowed, final String hostId, final int adapterPosition, final LoadingButton followBtn) {
        if (isFollowed) {
            followBtn.setButtonText(R.string.followed_already);
            followBtn.setBackgroundResource(R.drawable.bg_follow_already_btn);
            followBtn.setButtonTextColor(R.color.home_gray);
            followBtn.setProgressBarColor(R.color.home_gray);
            // Followed users get no click listener, so the button cannot start another follow.
            followBtn.setOnClickListener(null);
        } else {
            //关注按钮整个可以点击
            followBtn.setButtonText(R.string.follow);
            followBtn.setBackgroundResource(R.drawable.bg_follow_btn);
            followBtn.setButtonTextColor(R.color.concern_btn_color);
            followBtn.setProgressBarColor(R.color.concern_btn_color);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callbacks that take a position call notifyItemChanged on it, which
                    // rebinds this button from the entity's follow flag.
                    followBtn.showLoading();
                    followPresenter.addFollow(hostId, adapterPosition);
                }
            });
        }
    }


    @Override
    public void setCount(String s, int i) {
        // i is an adapter position. The entity is marked followed before the row is redrawn, so
        // the rebind shows the followed style.
        NearPersonEntity item = mData.get(i - getHeaderLayoutCount());
        item.setFollow(true);
        notifyItemChanged(i);

        EventBus.getDefault().post(new IntHolder(0));
    }

    @Override
    public void setRelation(String s, String s1, int i) {
        // This callback and setState leave the follow flag unchanged. They only redraw the row and
        // show a message: the given text here, and a network error in setState.
        notifyItemChanged(i);
        ToastUtil.show(s);
    }

    @Override
    public void setUserCount(String s, int i) {

    }

    @Override
    public void setTargetCount(String s, int i) {

    }

    @Override
    public void setState(int i) {
        notifyItemChanged(i);
        ToastUtil.showNetError();
    }

    @Override
    public void setCountValue(int i) {

    }

    @Override
    public void showToast(String hostId) {
        // Finds the row by host id rather than by position, so the right item is updated even if
        // rows moved after the tap.
        setFollowAt(findPositionById(hostId), true);
        EventBus.getDefault().post(new IntHolder(0));
    }

    @Override
    public void showLoadError(String hostId) {
        // The row is found by id and its follow flag is set back to false.
        setFollowAt(findPositionById(hostId), false);
        EventBus.getDefault().post(new IntHolder(0));
    }

    @Override
    public void showRemoveError(String s) {
        setFollowAt(findPositionById(s), false);
        EventBus.getDefault().post(new IntHolder(0));
    }

    @Override
    public void showUser(User user, String s) {


    }

    private void setFollowAt(int position, boolean isFollow) {
        // A -1 from findPositionById (unknown id, empty id or null list) is ignored. Otherwise the
        // data index is turned into an adapter position by adding the header count.
        if (position >= 0) {
            NearPersonEntity entity = mData.get(position);
            entity.setFollow(isFollow);
            notifyItemChanged(getHeaderLayoutCount() + position);
        }
    }

    private int findPositionById(String hostId) {
        // Returns the first data index whose id matches, comparing null-safely with
        // TextUtils.equals.
        if (mData == null || TextUtils.isEmpty(hostId)) return -1;
        for (int i = 0; i < mData.size(); i++) {
            NearPersonEntity e = mData.get(i);
            if (TextUtils.equals(e.getId(), hostId)) {
                return i;
            }
        }
        return -1;
    }
}
