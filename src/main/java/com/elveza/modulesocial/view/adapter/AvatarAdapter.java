/*
 * Shows a list of avatar strings, one row per string, using the header banner avatar layout. For
 * each row, the string becomes an avatar URL through ImageUrlUtil, and RecordViewUtils loads it
 * into the row's drawee view with a default drawable and a fixed pixel size.
 */
package com.elveza.modulesocial.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulesocial.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * 36dp is converted to pixels once per adapter and used as the image size for every row.
     */
    private final int avatarSize = DensityUtil.dipToPx(36.0f);

    public AvatarAdapter(List<String> data) {
        super(R.layout.item_header_banner_avatar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindAvatar(helper, item);
    }

    protected void bindAvatar(BaseViewHolder holder, String item) {
        SimpleDraweeView ivAvatar = holder.a(R.id.avatar);
        String avatarUrl = ImageUrlUtil.toAvatarUrl(item);
        RecordViewUtils.loadImage(ivAvatar, avatarUrl, R.drawable.avatar_default, avatarSize);
    }


}
