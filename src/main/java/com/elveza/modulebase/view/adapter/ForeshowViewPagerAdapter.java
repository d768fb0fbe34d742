/*
 * Pages through preview banners, each with an image, a title, a description and a follow button
 * for its user. As in a looping banner, two or more items are reported as 100 pages folded back
 * onto the list. A follow tap shows loading and asks FollowStatePresenter to follow the user,
 * passing the item's list index. The presenter then calls back through the UserActionView methods,
 * which set the follow flag on the item and call notifyDataSetChanged. Because getItemPosition
 * reports every page as gone once items are set, that call rebuilds the pages with the new state.
 */
package com.elveza.modulebase.view.adapter;

import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.view.UserActionView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

/**
 * 预告轮播
 */
public class ForeshowViewPagerAdapter extends RecyclingPagerAdapter implements UserActionView {

    private List<BannerItem> items;

    private final int loopCount = 100;
    private final Context context;
    private int itemCount = 0;
    /**
     * Built with this adapter as its view, so its results come back through the UserActionView
     * methods below.
     */
    private UserPresenter followPresenter;

    public ForeshowViewPagerAdapter(Context context) {
        this.context = context;
        followPresenter = new FollowStatePresenter(this, true);
    }

    /**
     * The list must be non-null, since its size is read at once.
     */
    public void setItems(@NonNull List<BannerItem> items) {
        this.items = items;
        itemCount = items.size();
    }

    @Override
    public int getCount() {
        if (itemCount == 0 || itemCount == 1) {
            return itemCount;
        }
        return loopCount;
    }

    /**
     * Every page is reported as gone. notifyDataSetChanged then rebuilds the
     * page, so a changed follow state is redrawn instead of the old view being kept.
     */
    @Override
    public int getItemPosition(Object object) {
        if (this.items != null) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        if (itemCount <= 0) {
            // Returns null, not a view, when there are no items.
            return null;
        }
        ForeshowViewHolder bannerViewHolder = null;
        // Reduces the looped pager position to an index in items. The reduced index is also
        // what is passed to bindFollowButton.
        final BannerItem banner = items.get(position % itemCount);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_foreshow_page, container, false);
            bannerViewHolder = new ForeshowViewHolder(convertView);
            convertView.setTag(bannerViewHolder);
        } else {
            bannerViewHolder = (ForeshowViewHolder) convertView.getTag();
        }

        // The listener is set on the inner click view, not the whole page, so the follow button
        // keeps its own taps.
        bannerViewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.getAndroidUrl()) || !TextUtils.isEmpty(banner.getWeexUrl())) {
                    HashMap<String, Object> params = PageNavigator2.buildCommonParams();
                    PageNavigator2.openPage(context, banner.getWeexUrl(), banner.getAndroidUrl(), params);
                }
            }
        });
        bannerViewHolder.bannerImage.setImageURI(banner.getImg_url());
        bannerViewHolder.titleView.setText(banner.getTitle());
        bannerViewHolder.descriptionView.setText(banner.getDescription());
        LoadingButton followBtn = bannerViewHolder.followButton;
        // Items without a user id hide the follow button.
        if(!TextUtils.isEmpty(banner.getUserId())) {
            bindFollowButton(banner.isFollow(), banner.getUserId(), position % itemCount, followBtn);
            followBtn.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void bindFollowButton(boolean confirmed, final String anchorId, final int position, final LoadingButton followBtn) {
        // A followed user gets gray styling and no click listener, so it cannot be tapped again.
        if (confirmed) {
            followBtn.setOnClickListener(null);
            followBtn.setButtonText(R.string.followed_already);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            followBtn.setButtonTextColor(R.color.home_gray);
            followBtn.setProgressBarColor(R.color.home_gray);
        } else {
            followBtn.setButtonText(R.string.follow);
            followBtn.setBackgroundResource(R.drawable.shape_msg_view_board);
            followBtn.setButtonTextColor(R.color.colorAccent);
            followBtn.setProgressBarColor(R.color.colorAccent);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loading stays on until a callback marks the item and the redraw rebuilds the
                    // page.
                    followBtn.showLoading();
                    followPresenter.addFollow(anchorId, position);
                }
            });
        }
    }

    @Override
    public void setCount(String userId, int fansCount) {
        // Treats the second argument as an index into items and marks that item followed.
        items.get(fansCount).setFollow(true);
        notifyDataSetChanged();
    }

    @Override
    public void setUserCount(String userId, int followCount) {

    }

    @Override
    public void setTargetCount(String userId, int fansCount) {

    }

    @Override
    public void setRelation(String relationId, String anchorId, int relationStatus) {
        // Redraws the pages and shows relationId as toast text.
        notifyDataSetChanged();
        ToastUtil.showToast(relationId);
    }

    @Override
    public void setState(int state) {
        // Redraws the pages and hides any toast.
        notifyDataSetChanged();
        ToastUtil.hide();
    }

    @Override
    public void setCountValue(int count) {
    }

    @Override
    public void showToast(String object) {
        // Treats the message as a user id; the matching item is marked followed.
        int position = findPositionByUserId(object);
        setFollowState(position, true);
    }

    @Override
    public void showLoadError(String error) {
        // The string is matched as a user id; the matching item is marked not followed.
        int position = findPositionByUserId(error);
        setFollowState(position, false);
    }

    @Override
    public void showRemoveError(String error) {
        int position = findPositionByUserId(error);
        setFollowState(position, false);
    }

    @Override
    public void showUser(User user, String extend) {

    }

    /**
     * A negative position, meaning no match, changes nothing.
     */
    private void setFollowState(int position, boolean isFollow) {
        if(position >= 0) {
            items.get(position).setFollow(isFollow);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first item with an equal user id, or -1 when the list is null,
     * the id is empty or nothing matches.
     */
    private int findPositionByUserId(String userId) {
        if(items == null || TextUtils.isEmpty(userId)) {
            return -1;
        }
        for(int index = 0; index < items.size(); index++) {
            try {
                if(TextUtils.equals(items.get(index).getUserId(), userId)) {
                    return index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static class ForeshowViewHolder {
        private View clickView;
        private SimpleDraweeView bannerImage;
        private TextView titleView;
        private TextView descriptionView;
        private LoadingButton followButton;

        public ForeshowViewHolder(View itemView) {
            this.clickView = itemView.findViewById(R.id.click_view);
            this.bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.banner_image);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.description);
            this.followButton = (LoadingButton) itemView.findViewById(R.id.user_add_follow_btn);
        }
    }
}
