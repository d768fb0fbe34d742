/*
 * Fills vertical topic cells from RecordEntity items. Each bind loads the cover, wires a tap that
 * opens the full-screen small video player and logs a button statistic, and fills in the avatar,
 * display name and viewer count. The name is looked up in RelatedUserNames by anchor id, and the
 * anchor's nickname is the fallback.
 */
package com.elveza.modulevod.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulevod.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicSmallVideoAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private static final int coverSize = DensityUtil.dpToPx(18);
    /**
     * A 3dp gap, in pixels, between the likes icon and the count text.
     */
    private static final int drawablePadding = DensityUtil.dpToPx(3);

    public TopicSmallVideoAdapter(List<RecordEntity> list) {
        super(R.layout.item_topic_small_video_vertical, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, final RecordEntity record) {
        final SimpleDraweeView cover = (SimpleDraweeView) holder.getView(R.id.cover);
        RecordViewUtils.loadImage(cover, record.getRecordImgUrl(), R.drawable.img_home_default_002,
                (int) (ScreenUtils.getHalfDialogWidth(coverSize) * 0.5), "", ScalingUtils.ScaleType.CENTER);

        // cover and record are final, so the listener acts on the record bound now; binding this
        // holder again installs a new listener in its place.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.throttle(cover, 300);
                AppNavigator.openSmallVideoPlayFull(mContext, record, false, 100, true);
                StatisticsManager.getInstance().putButtonData("xy.xyzb");
            }
        });
        AvatarLevelViewFresco avatar = (AvatarLevelViewFresco) holder.getView(R.id.avatar);
        avatar.setSmallAvatarUrl(record.getAnchor().getAvatarUrl());

        holder.setText(R.id.name, RelatedUserNames.getInstance()
                .getNameOrDefault(record.getAnchor().getId(), record.getAnchor().getNickname()));

        final TextView likers = (TextView) holder.getView(R.id.likers);
        // The icon and padding are set on every bind, so a recycled cell always shows the same
        // drawable.
        likers.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_activity_support_normal, 0, 0, 0);
        likers.setCompoundDrawablePadding(drawablePadding);

        // The unit character 人 is appended to the count, so a count of 35 shows as 35人.
        likers.setText(record.getCommnViewerCount() + "人");
    }
}
