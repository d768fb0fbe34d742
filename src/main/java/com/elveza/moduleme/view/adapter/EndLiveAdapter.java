/*
 * Lays out RecordEntity items as fixed-height cells in a two-column grid, each showing an image, a
 * level badge and the anchor name, and opens the live room or the playback on tap. The constructor
 * computes one cell height from the screen width. bindItemLayout applies that height to the cell
 * and the cover, sets margins per column so the gaps are even, and loads the image only when its
 * URL has changed. The cell's layout params are cast to GridLayoutManager.LayoutParams, so the
 * adapter must run under a GridLayoutManager.
 */
package com.elveza.moduleme.view.adapter;

import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class EndLiveAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {
    /**
     * Shared by every cell and by the cover's resize request. For example, a 1080px-wide screen
     * where 140dp is 420px gives (1080 - 420 - 10) / 2 = 325px.
     */
    private int itemHeight;
    /**
     * Never reassigned in this class, so even adapter positions always take the first margin
     * branch and odd positions the second.
     */
    private boolean startsRightColumn = false;

    public EndLiveAdapter(List<RecordEntity> data) {
        super(R.layout.item_end_live, data);
        this.itemHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(140.0F) - 10) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindEndLiveItem(helper, item);
    }

    protected void bindEndLiveItem(BaseViewHolder holder, RecordEntity record) {
        bindItemLayout(holder, record);
    }

    private void bindItemLayout(final BaseViewHolder holder, final RecordEntity entity) {
        Anchor anchor = entity.getAnchor();

        // The height is set on every bind so a recycled cell always matches itemHeight.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.c().getLayoutParams();
        params.height = itemHeight;

        // With startsRightColumn false, position 0 gets margins (0,10,5,10) and later even
        // positions get (0,0,5,10). Position 1 gets (5,10,0,10) and later odd positions get
        // (5,0,0,10). Only the first row gets a top margin, and the inner gap of 5 + 5 equals the
        // 10 subtracted when computing itemHeight.
        if (holder.getAdapterPosition() % 2 == (startsRightColumn ? 1 : 0)) {
            // 右边界
            if (holder.getAdapterPosition() != (startsRightColumn ? 1 : 0)) {
                params.setMargins(0, 0, 5, 10);
            } else {
                params.setMargins(0, 10, 5, 10);
            }
        } else {
            // 左边界
            if (holder.getAdapterPosition() != (startsRightColumn ? 2 : 1)) {
                params.setMargins(5, 0, 0, 10);
            } else {
                params.setMargins(5, 10, 0, 10);
            }
        }

        holder.c().setLayoutParams(params);
        bindCover(holder, entity, itemHeight);

        // 事件监听
        holder.c().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation runs first, then the two statistics calls with empty strings. The
                // channel call reports the adapter position at tap time, not at bind time.
                openRecord(entity);

                //用户行为埠
                StatisticsManager.getInstance().putButtonData("");

                //栏目回调
                StatisticsManager.getInstance().putChannelData("", holder.getAdapterPosition());
            }
        });

        ((MsgView) holder.a(R.id.host_level)).setLevel(entity.getAnchor().getLevel());
        bindAnchorName(holder, R.id.name_with_level_image, anchor);
    }

    private void bindAnchorName(BaseViewHolder holder, int viewId, Anchor anchor) {
        // The VIP icon is cleared when the identify is invalid, so a recycled cell does not keep
        // an old icon. The text prefers the name RelatedUserNames holds for the anchor id and
        // falls back to the nickname.
        TextView nameTv = (TextView) holder.c().findViewById(viewId);// 主持人昵称
        if (ImageUrlUtil.isValidIdentify(anchor.getIdentify())) {
            nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, VipTagResources.getVipSquareIcon(anchor.getIdentify()), 0);
        } else {
            nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        nameTv.setText(RelatedUserNames.getInstance().getNameOrDefault(anchor.getId(), anchor.getNickname()));
    }


    /**
     * 设置录播封面和宽高
     */
    private void bindCover(BaseViewHolder holder, RecordEntity record, int pixel) {
        String coverUrl = record.getAnchor().getAvatarUrl();
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.c().findViewById(R.id.live_video_cover);
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        // A width of -1 is MATCH_PARENT; the height follows the pixel value passed in, which is
        // itemHeight.
        coverLayoutParams.width = -1;
        coverLayoutParams.height = pixel;
        draweeView.setLayoutParams(coverLayoutParams);
        loadCoverImage(draweeView, coverUrl, R.drawable.img_home_default_002);
    }

    /**
     * 加载封面图片
     *
     * @param view       封面
     * @param imgUrl     图片URL
     * @param defaultRes 默认图片资源
     */
    private void loadCoverImage(SimpleDraweeView view, String imgUrl, int defaultRes) {
        // The view tag holds the last URL loaded into this view. A rebind with the same URL, or
        // with an empty one, leaves the current image and controller untouched, so no new request
        // is made.
        Object tag = view.getTag();
        String oldUrl = "";
        if (tag != null) {
            // The cast assumes only this method writes a tag on the cover view.
            oldUrl = (String) tag;
        }

        if (!TextUtils.isEmpty(imgUrl) && imgUrl.compareTo(oldUrl) != 0) {
            view.setTag(imgUrl);
            view.getHierarchy().setPlaceholderImage(defaultRes); // 设置占位图

            // 设置加载后的图片地址，下次不重复加载
            view.setTag(imgUrl);

            // Decoding is resized to an itemHeight square, and the source URL is passed through
            // ImageUrlUtil.getResizedUrl with "500".
            ImageRequest imageRequestLower = ImageRequestBuilder.
                    newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedUrl(imgUrl, "500")))
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(itemHeight, itemHeight))
                    .build();


            view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setOldController(view.getController()) // reuse the old controller and customize
                            .setImageRequest(imageRequestLower)
                            .build());
        }
    }

    private void openRecord(RecordEntity entity) {
        // Type 0 opens the live room by id and type 1 opens the VOD player. Any other type makes
        // the tap do nothing beyond the statistics calls.
        int type = entity.getType();

        if (type == 0) {// 直播
            AppNavigator.openLiveRoom(mContext, entity.getId(), entity, "");
        } else if (type == 1) {// 录播
            AppNavigator.openVodPlayer(mContext, entity, "");
        }
    }

}
