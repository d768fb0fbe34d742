/*
 * List adapter for the users who grabbed a red packet. Each GrabRedPacketUserInfo row shows the
 * nickname, grab time, an avatar with identity mark, and the diamond count as a styled span.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketUserInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulelive.R;

import java.util.List;

/**
 *  抢到红包用户列表适配器
 */

public class GrabRedPacketAdapter extends BaseQuickAdapter {

    public GrabRedPacketAdapter(Context context, int layoutResId, List<GrabRedPacketUserInfo> data) {
        super(layoutResId, data);
        // mContext is set here because bindGrabRecord needs it to build the diamond span.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast unchecked, so the list must hold only GrabRedPacketUserInfo objects.
        GrabRedPacketUserInfo grabRedPacketUserInfo = (GrabRedPacketUserInfo) item;
        bindGrabRecord(helper, grabRedPacketUserInfo);
    }

    protected void bindGrabRecord(final BaseViewHolder viewHolder, final GrabRedPacketUserInfo data) {
        // The grab time keeps the text from index 11 on; a string shorter than 11 characters makes
        // substring throw.
        viewHolder.setText(R.id.user_name, data.getGrabNickName())
                .setText(R.id.grab_time, data.getGrabTime().substring(11));
        // The avatar URL is built from the grabber's uid, size "74" and face version, so a changed
        // face version yields a new URL.
        String avatarUrl = ImageUrlUtil.getAvatarUrlWithVersion(data.getGrabUid(), "74", data.getGrabQfaceVersion());
        AvatarLevelViewFresco avatarLevelView = (AvatarLevelViewFresco) viewHolder.getConvertView().findViewById(R.id.user_avatar_view);
        avatarLevelView.setAvatarUrl(avatarUrl);
        // The identified flag is mapped to 1 or 0 for the avatar view.
        avatarLevelView.setIdentify(data.isGrabIsIdentified() ? 1 : 0);
        TextView tvDysert = (TextView) viewHolder.getConvertView().findViewById(R.id.diamond_num);
        tvDysert.setText(TextSpanUtils.createSmallFlowerCountSpan(mContext, data.getGrabDiamondNum()), TextView.BufferType.SPANNABLE);
    }
}
