/*
 * Adapter for the upcoming-live list: each ForeShowEntity row shows a cover, the host avatar
 * (click opens the host's home page), start time, content, a display name and a follow button.
 * Follow and unfollow clicks go to a FollowStatePresenter that holds this adapter as its view. The
 * presenter reports back through the UserActionView methods below, which update the follow flag of
 * the affected rows and redraw them. The redraw rebinds the button in its new state.
 */
package com.elveza.modulelive.live.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.ForeShowEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 即将开播适配器
 */

public class ForeShowAdapter extends BaseQuickAdapter implements UserActionView {

    /**
     * Built in the field initializer with this adapter as the view, so presenter callbacks land in
     * the methods below.
     */
    private UserPresenter presenter = new FollowStatePresenter(this, true);

    public ForeShowAdapter(List data) {
        super(R.layout.item_foreshow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast unchecked, so the data list must hold only ForeShowEntity objects.
        ForeShowEntity forshowEntity = (ForeShowEntity) item;
        bindForeShow(helper, forshowEntity);
    }

    protected void bindForeShow(BaseViewHolder viewHolder, final ForeShowEntity entity) {
        // Rows alternate by adapter position: position 0 is white, 1 uses home_back, 2 is white
        // again.
        if (viewHolder.getAdapterPosition() % 2 == 0) {
            viewHolder.getConvertView().setBackgroundResource(R.color.home_white);
        } else {
            viewHolder.getConvertView().setBackgroundResource(R.color.home_back);
        }

        SimpleDraweeView imgCover = (SimpleDraweeView) viewHolder.getView(R.id.cover_view);
        // Without a live image the host avatar is loaded as the cover, with a default placeholder
        // and a width computed from a 20dp value.
        if (TextUtils.isEmpty(entity.getForeShowInfo().getLiveImg())) {
            RecordViewUtils.loadImage(imgCover, entity.getUserInfo().getAvatarUrl(), R.drawable.img_home_default_002, ScreenUtils.getDialogWidth(DensityUtil.dp2px(20.0F)), "640");
        } else {
            imgCover.setImageURI(entity.getForeShowInfo().getLiveImg());
        }

        final AvatarLevelViewFresco headImg = (AvatarLevelViewFresco) viewHolder.getView(R.id.avatar);
        headImg.setAvatarUrl(entity.getUserInfo().getAvatarUrl());
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHomeFull(mContext, entity.getUserInfo().getId(), -1,
                        entity.getUserInfo().getAvatarUrl());
            }
        });

        // The title prefers the name stored in RelatedUserNames for the forecast's user id and
        // falls back to the nickname.
        viewHolder.setText(R.id.start_time, DateTimeUtil.formatDateWithSpace(entity.getForeShowInfo().getLiveTime()))
                .setText(R.id.content, entity.getForeShowInfo().getContent())
                .setText(R.id.title, RelatedUserNames.getInstance().getNameOrDefault(entity.getForeShowInfo().getuId(), entity.getUserInfo().getNickname()));

        // The adapter position is passed along so presenter callbacks can name the row to refresh.
        bindFollowButton(entity.getUserInfo().isFollow(), entity.getUserInfo().getId(), viewHolder.getAdapterPosition(),
                (LoadingButton) viewHolder.getView(R.id.follow_btn));
    }

    /**
     * A followed user shows the "followed" style and a click cancels the follow; otherwise the
     * button offers to follow. Both paths show loading before the presenter call, and the state
     * changes only when a callback updates the data and redraws.
     */
    private void bindFollowButton(boolean isFollowed, final String userId, final int position, final LoadingButton button) {
        if (isFollowed) {
            button.setButtonText(R.string.followed_already);
            button.setBackgroundResource(R.drawable.shape_btn_radius_unable);
            button.setButtonTextColor(R.color.home_white);
            button.setProgressBarColor(R.color.home_white);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.showLoading();
                    presenter.cancelFollow(userId, position);
                }
            });
        } else {
            button.setButtonText(R.string.add_follow);
            button.setButtonTextColor(R.color.home_white);
            button.setBackgroundResource(R.drawable.shape_btn_radius_enable);
            button.setProgressBarColor(R.color.home_white);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.showLoading();
                    presenter.addFollow(userId, position);
                }
            });
        }
    }

    /**
     * Linear scan returning the first row whose user id equals userId, or -1 when the list is
     * null, the id is empty or nothing matches. A row that throws (for example, one with no user
     * info) is printed and skipped.
     */
    private int findPositionByUserId(String userId) {
        if (mData != null && !TextUtils.isEmpty(userId)) {
            for (int i = 0; i < mData.size(); i++) {
                try {
                    if (((ForeShowEntity) mData.get(i)).getUserInfo().getId().equals(userId)) {
                        return i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    private void setFollowAt(int position, boolean isFollow) {
        // A negative position (no match) changes nothing; otherwise the whole list is redrawn.
        if (position >= 0) {
            ((ForeShowEntity) mData.get(position)).getUserInfo().setFollow(isFollow);
            notifyDataSetChanged();
        }
    }

    @Override
    public void showUser(User userInfo, String s) {

    }

    @Override
    public void setCount(String s, int position) {
        ((ForeShowEntity) mData.get(position)).getUserInfo().setFollow(true);
        // Besides the reporting row, every row whose user id equals s is also marked followed, so
        // the same host listed twice stays consistent.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(((ForeShowEntity) getData().get(i)).getUserInfo().getId(), s)) {
                ((ForeShowEntity) getData().get(i)).getUserInfo().setFollow(true);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void setRelation(String s, String s1, int position) {
        // Redraws the row and shows message s.
        notifyItemChanged(position);
        com.elveza.live.ui.ToastUtil.show(s);
    }

    @Override
    public void setUserCount(String s, int position) {
        ((ForeShowEntity) mData.get(position)).getUserInfo().setFollow(false);
        // Mirror of setCount: every row of user s is marked unfollowed before the full redraw.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(((ForeShowEntity) getData().get(i)).getUserInfo().getId(), s)) {
                ((ForeShowEntity) getData().get(i)).getUserInfo().setFollow(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setTargetCount(String s, int position) {
        notifyItemChanged(position);
        com.elveza.live.ui.ToastUtil.show(s);
    }

    @Override
    public void setState(int position) {
        // Redraws the row, which restores the button from unchanged data, and shows the default
        // toast.
        notifyItemChanged(position);
        com.elveza.live.ui.ToastUtil.showDefaultToast();
    }

    @Override
    public void setCountValue(int position) {
        notifyItemChanged(position);
        com.elveza.live.ui.ToastUtil.showDefaultToast();
    }

    @Override
    public void showToast(String s) {
        // Here s is treated as a user id: the first row of that user is marked followed.
        setFollowAt(findPositionByUserId(s), true);
    }

    @Override
    public void showLoadError(String s) {
        // Marks the first row of user s as not followed and redraws.
        setFollowAt(findPositionByUserId(s), false);
    }

    @Override
    public void showRemoveError(String s) {
        setFollowAt(findPositionByUserId(s), false);
    }

}
