/*
 * Shows user banners in a list that can appear much longer than its data, so that it can be
 * scrolled round and round. getItemCount reports a fixed count once there are two or more banners,
 * and onBindViewHolder wraps each position back onto the real list with a modulo. bindBanner fills
 * up to three avatar slots from the banner's user list, sets the title and description, and makes
 * a click open the banner's page. The context used by that click is the one captured in
 * onCreateViewHolder.
 */
package com.elveza.modulesocial.view.adapter;

import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.sdk.user.model.UserBanner;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerAdapter extends BaseQuickAdapter<UserBanner, BaseViewHolder> {

    private boolean loopEnabled = true;
    private WeakHandler scroller;
    private static int interval = 700;
    private final int maxCount = 100;

    public BannerAdapter(List<UserBanner> data) {
        super(R.layout.item_user_banner, data);
        scroller = new WeakHandler();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBanner item) {
        bindBanner(helper, item);
    }

    public void resetLoop() {
        loopEnabled = true;
    }

    @Override
    public int getItemCount() {
        // Null data gives 0, and zero or one banner gives its own size. Two or more banners always
        // give maxCount (100), so positions can run past the data; onBindViewHolder maps them
        // back.
        return getData() == null ? 0 : (getData().size() <= 1 ? getData().size() : maxCount);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext and mLayoutInflater are taken from the parent on every holder creation, before
        // default creation runs, so that the click handler in bindBanner has a context to open
        // pages with.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header rows are subtracted first, then the result is wrapped by the data size. For
        // example, 3 banners, no headers and layout position 7 give 7 % 3 = 1, which binds the
        // second banner.
        bindBanner(holder, getData().get((holder.getLayoutPosition() - getHeaderLayoutCount()) % getData().size()));
    }

    protected void bindBanner(BaseViewHolder holder, final UserBanner item) {
        // Users fill the slots from the right. Two users take slots 1 and 2, and one user takes
        // slot 2. In both cases the unused leading slots are passed false.
        if (item.getUserList() != null && item.getUserList().size() > 0) {
            if (item.getUserList().size() == 2) {
                holder.a(R.id.avatar_0, false);
                bindAvatar(holder, R.id.avatar_1, item.getUserList().get(0));
                bindAvatar(holder, R.id.avatar_2, item.getUserList().get(1));
            } else if (item.getUserList().size() == 1) {
                holder.a(R.id.avatar_0, false);
                holder.a(R.id.avatar_1, false);
                bindAvatar(holder, R.id.avatar_2, item.getUserList().get(0));
            } else {
                bindAvatar(holder, R.id.avatar_0, item.getUserList().get(0));
                bindAvatar(holder, R.id.avatar_1, item.getUserList().get(1));
                bindAvatar(holder, R.id.avatar_2, item.getUserList().get(2));
            }
        } else {
            holder.a(R.id.avatar_0, false).a(R.id.avatar_1, false).a(R.id.avatar_2, false);
        }
        holder.a(R.id.title, item.getTitle()).a(R.id.description, item.getDescription());

        // PageNavigator2 gets both the weex URL and the plain URL of the banner. The listener is
        // set again on every bind, so a recycled row always opens its current banner.
        holder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator2.openPageAsUser(mContext, item.getWeexUrl(), item.getUrl());
            }
        });
    }

    /**
     * The slot is made visible here because the same view may have been passed false while bound
     * to a banner with fewer users.
     */
    private void bindAvatar(BaseViewHolder holder, @IdRes int resId, UserSimple user) {
        SimpleDraweeView ivAvatar = holder.a(resId);
        ivAvatar.setVisibility(View.VISIBLE);
        ivAvatar.setImageURI(ImageUrlUtil.toAvatarUrl(user.getAvatarUrl()));
    }

}
