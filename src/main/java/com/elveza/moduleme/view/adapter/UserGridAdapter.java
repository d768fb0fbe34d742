/*
 * Fills a grid of user cells, each a quarter of the screen wide and of fixed height, showing the
 * avatar, display name and VIP badge. Tapping a cell opens that user's host home page from the
 * owning fragment. Avatar decode sizes are computed once at construction and reused for every
 * request. The avatar view's tag remembers the last URL loaded, so rebinding the same user skips a
 * new Fresco request.
 */
package com.elveza.moduleme.view.adapter;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * Description:用户列表的适配器
 */

public class UserGridAdapter extends BaseQuickAdapter {
    /**
     * Navigation is launched from this fragment rather than from a plain context.
     */
    private Fragment fragment;
    private int avatarSize;
    private int itemHeight;

    protected void convertUser(BaseViewHolder helper, UserSimple item) {
        bindUser(helper, item);
    }

    public UserGridAdapter(Fragment fragment, int layoutResId, List<UserSimple> data) {
        super(layoutResId, data);
        this.fragment = fragment;
        // Decode size in pixels for avatar requests, used for both the width and the height of the
        // resize options.
        avatarSize = ScreenUtils.getThirdDialogWidth(DensityUtil.dpToPx(30.0F));
        itemHeight = DensityUtil.dpToPx(69.0F);
    }

    protected void convert(BaseViewHolder helper, Object item) {
        convertUser(helper, (UserSimple) item);
    }

    private void bindUser(BaseViewHolder holder, final UserSimple user) {
        // The cast requires a GridLayoutManager, and the cell width is recomputed from the current
        // screen width on each bind; for example, a 1080-pixel-wide screen gives cells 270 pixels
        // wide.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.getConvertView().getLayoutParams();
        params.width = ScreenUtils.getScreenWidth() / 4;
        params.height = itemHeight;
        holder.getConvertView().setLayoutParams(params);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHomeFromFragment(fragment, user.getId(), -1, user.getAvatarUrl());
            }
        });

        bindAvatar(holder, user);
        holder.setText(R.id.tv_title, RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname()));
        holder.setVisible(R.id.img_vip, ImageUrlUtil.getVipIconUrl(user.getIdentify()));
        ((ImageView) holder.getView(R.id.img_vip)).setImageResource(VipTagResources.getVipCircleIcon(user.getIdentify()));
    }

    private void bindAvatar(BaseViewHolder holder, UserSimple user) {
        String avatarUrl = user.getAvatarUrl();
        SimpleDraweeView avatar = (SimpleDraweeView) holder.getConvertView().findViewById(R.id.user_avatar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadAvatar(avatar, avatarUrl, R.drawable.img_home_default_002);
    }

    private void loadAvatar(SimpleDraweeView avatar, String url, int defaultRes) {
        // the tag keeps the url last loaded, so the same image is not requested again
        Object tag = avatar.getTag();
        // A missing tag counts as an empty previous URL, so the first non-empty URL for a view
        // always loads.
        String oldUrl = (tag != null) ? (String) tag : "";
        // An empty URL loads nothing and leaves the existing image and tag in place; a differing
        // URL replaces both.
        if (!TextUtils.isEmpty(url) && url.compareTo(oldUrl) != 0) {
            avatar.setTag(url);
            avatar.getHierarchy().setPlaceholderImage(defaultRes);
            avatar.setTag(url);
            // The URL is rewritten through the resize helper with "500", and the image is decoded
            // down to avatarSize on each side.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedUrl(url, "500")))
                    .setResizeOptions(new ResizeOptions(avatarSize, avatarSize))
                    .build();
            // Passing the old controller lets Fresco reuse it for the new request.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(avatar.getController())
                    .setImageRequest(request)
                    .build();
            avatar.setController(controller);
        }
    }

}
