/*
 * Shows nearby live and replay channels as cover tiles. Each tile shows the anchor's avatar as a
 * resized cover, a level badge, a status text with a live dot, the distance and viewer count, and
 * the anchor's display name. A click opens a live room or a replay player, chosen by the record
 * type, and records statistics only when hosted by NearChannelsActivity. loadCover keeps the last
 * URL in each cover view's tag, so a rebind with the same URL does not reload the image.
 */
package com.elveza.modulesocial.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.activity.NearChannelsActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class NearChannelAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private final int itemSpacing = DensityUtil.dipToPx(6.0f);
    /**
     * Three columns share the screen width after three gaps. For example, a 1080px screen at
     * density 3 has 18px spacing, so the width is (1080 - 54) / 3 = 342.
     */
    private final int itemWidth = (ScreenUtils.getScreenWidth() - itemSpacing * 3) / 3;
    /**
     * The integer arithmetic runs left to right. With 18px spacing, 18 * 4 / 3 = 24, giving a
     * height of 342 + 24 = 366.
     */
    private final int itemHeight = itemWidth + itemSpacing * 4 / 3;
    private int imageSize;
    private boolean hasLoaded = false;

    public NearChannelAdapter(Context context, List<RecordEntity> data) {
        super(R.layout.item_near_channel, data);
        this.mContext = context;
        // Used as the decode size of the square cover in loadCover.
        imageSize = ScreenUtils.getThirdDialogWidth(itemSpacing * 3);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordEntity entity) {
        bindItem(holder, entity);
    }

    /**
     * 初始化列表项
     *
     * @param holder 列表项
     * @param entity 频道实体
     */
    protected void bindItem(final BaseViewHolder holder, final RecordEntity entity) {

        holder.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannel(entity);
                // Statistics are recorded with empty keys and the click-time adapter position, and
                // only when the context is NearChannelsActivity.
                if (mContext instanceof NearChannelsActivity) {
                    StatisticsManager.getInstance().putButtonData("");
                    StatisticsManager.getInstance().putChannelData("", holder.getAdapterPosition());
                }
            }
        });

        bindCover(holder, entity);
        // Type 0 shows an empty status, and every other type shows the live start time.
        holder.a(R.id.live_item_status, entity.getType() == 0 ? "" : entity.getLiveStartTime());
        MsgView msgView = holder.a(R.id.user_level_view);
        msgView.setLevel(entity.getAnchor().getLevel());
        RecordViewUtils.setLiveDotIcon((TextView) holder.a.findViewById(R.id.live_item_status), entity.getType());
        // The location and the viewer count are joined with no separator between them. The title
        // prefers a name from RelatedUserNames and falls back to the anchor's nickname.
        holder.a(R.id.distance_and_viewer, entity.getLocation() + "" + entity.getCommnViewerCount() + "").a(R.id.title, RelatedUserNames.getInstance().getNameOrDefault(entity.getAnchor().getId(), entity.getAnchor().getNickname()));
    }

    /**
     * 初始化头像
     *
     * @param holder 列表项
     * @param entity 频道实体
     */
    private void bindCover(BaseViewHolder holder, RecordEntity entity) {
        SimpleDraweeView cover = holder.a(R.id.cover_view);
        String coverUrl = entity.getAnchor().getAvatarUrl();
        loadCover(cover, coverUrl, R.drawable.img_home_default_002);
    }

    private void loadCover(SimpleDraweeView image, String url, int resId) {
        Object tag = image.getTag();
        // The tag must be null or a String, since it is cast without a check.
        String last = tag == null ? "" : (String) tag;
        // An empty URL, or the URL already loaded into this view, leaves the view untouched. This
        // avoids reloading a cover whenever a row is bound again.
        if (!TextUtils.isEmpty(url) && url.compareTo(last) != 0) {
            image.setTag(url);
            image.getHierarchy().setPlaceholderImage(resId);
            image.setTag(url);
            // The server is asked for a version resized with the "500" argument, and Fresco
            // decodes it down to imageSize square. Passing the old controller lets Fresco reuse it
            // instead of building a new one.
            ImageRequest req = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.toResizedUrl(url, "500"))).
                    setResizeOptions(new ResizeOptions(imageSize, imageSize)).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(image.getController()).setImageRequest(req).build();
            image.setController(controller);
        }
    }

    /**
     * 打开频道
     *
     * @param data 频道数据
     */
    private void openChannel(RecordEntity data) {
        int type = data.getType();
        // Type 0 opens a live room by id and type 1 opens the replay player. Any other type does
        // nothing.
        if (type == 0) {
            AppNavigator.openLiveRoom(mContext, data.getId(), data, "");
        } else if (type == 1) {
            AppNavigator.openVodPlayer(mContext, data, "");
        }
    }

}
