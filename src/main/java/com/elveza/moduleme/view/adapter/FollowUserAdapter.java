/*
 * Binds record entries, each carrying an anchor, into item_follow_user_live rows; BaseQuickAdapter
 * calls convert for each item, which passes it to bindRecord. bindRecord fills the name, title and
 * time, shows or hides views by record type and VIP status, and attaches a listener that opens the
 * record. bindAvatar then loads the anchor's avatar, and a tap on it opens the anchor's home page
 * instead of the record.
 */
package com.elveza.moduleme.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FollowUserAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder>{

    public FollowUserAdapter(List data) {
        super(R.layout.item_follow_user_live,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        RecordEntity recordEntity = item;
        bindRecord(helper, recordEntity);
    }

    protected void bindRecord(BaseViewHolder helper, final RecordEntity record) {
        helper.setText(R.id.user_name, record.getAnchor().getNickname())
                .setText(R.id.title, record.getName())
                .setText(R.id.record_time, TextUtils.isEmpty(record.getPostTime()) ? record.getLiveStartTime() : record.getPostTime());

        // Type 0 passes true for the live-state view and false for the time view, and any other
        // type passes the reverse, so only one of the two is flagged.
        helper.a(R.id.record_show_live_state, record.getType() == 0)
                .a(R.id.record_time, record.getType() != 0);

        // Both the VIP flag and the icon resource come from the anchor's identify value, so they
        // stay consistent for the same record.
        helper.a(R.id.vip_icon, ImageUrlUtil.isVip(record.getAnchor().getIdentify()));
        ((ImageView)helper.getView(R.id.vip_icon)).setImageResource(VipTagResources.getVipSquareIcon(record.getAnchor().getIdentify()));

        bindAvatar(helper, record);
        helper.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordViewUtils.openRecord(mContext, record, "640");
            }
        });
    }

    private void bindAvatar(BaseViewHolder helper, final RecordEntity record) {
        SimpleDraweeView userAvatarView = (SimpleDraweeView) helper.getView(R.id.user_avatar_view);
        // The 45dp target size is converted to pixels on every bind.
        RecordViewUtils.loadImage(userAvatarView, record.getAnchor().getAvatarUrl(), R.drawable.avatar_default, DensityUtil.dp2px(45f), "180");
        helper.getView(R.id.user_avatar_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the avatar URL together with the anchor id, so the home page gets the URL
                // directly.
                AppNavigator.openHostHomeWithAvatar(mContext, record.getAnchor().getId(), record.getAnchor().getAvatarUrl());
            }
        });
    }
}
