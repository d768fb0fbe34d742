/*
 * One adapter for several record-list layouts, chosen by an itemType fixed at construction: 7
 * binds two-column anchor cards with an avatar cover, 8 binds post-video charge items, and 4 binds
 * shadowed cover cards, while any other value binds nothing. The constructor precomputes itemWidth
 * per type, and it serves as card height and image resize target. flipped, set through setFlipped,
 * swaps which position parity is the left column in the grid layouts. Taps on a grid card open a
 * live room or a VOD player by record type; charge items go to the listener from setClickListener,
 * unless the current user is the anchor.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ProportionalShadowPostprocessor;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulelive.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class LiveRecordAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    private final String className = getClass().getName();
    private int itemType;
    /**
     * Set only for type 4; it stays null for every other type and is passed as is to the cover
     * loader.
     */
    private ProportionalShadowPostprocessor imageOptions;
    private com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener listener;
    /**
     * When true, odd positions are the left column and the first row starts at positions 1 and 2
     * rather than 0 and 1.
     */
    private boolean flipped = false;
    /**
     * Used as the grid card height for type 7 and as the decode size for images.
     */
    private int itemWidth;

    public LiveRecordAdapter(Context context, int layoutResId, List<RecordEntity> data, int itemType) {
        super(layoutResId, data);
        mContext = context;
        this.itemType = itemType;
        // For type 7 on a 1080px screen where 140dp is 420px, itemWidth = (1080 - 420 - 10) / 2 =
        // 325. Type 8 and unknown types take the default preview size.
        switch (this.itemType) {
            case 4:
                imageOptions = new ProportionalShadowPostprocessor(0.6f);
                itemWidth = ScreenUtils.getHalfDialogWidth(DensityUtil.dipToPx(20));
                break;
            case 7:
                itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(140)
                        - 10) / 2;
                break;
            default:
                itemWidth = ScreenUtils.getPreviewSize();
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, RecordEntity item) {
        switch (itemType) {
            case 7:
                bindGridItem(helper, item);
                break;
            case 8:
                bindChargeItem(helper, item);
                break;
            case 4:
                bindCoverItem(helper, item, true);
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the flag and does not notify. Rows that are already bound keep their old margins
     * until they are bound again.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    private void bindGridItem(BaseViewHolder helper, final RecordEntity entity) {
        Anchor anchor = entity.getAnchor();

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)
                helper.getConvertView().getLayoutParams();
        layoutParams.height = itemWidth;

        // Margins are raw pixels. Left cards get 5 on the right and right cards 5 on the left, and
        // only the first row gets a top margin of 10. With flipped false, positions 0 and 1 get
        // top 10 and 2 and 3 get top 0. With flipped true, positions 1 and 2 form the first row.
        if (helper.getAdapterPosition() % 2 == (flipped ? 1 : 0)) {
            // 左侧卡片
            if (helper.getAdapterPosition() != (flipped ? 1 : 0)) {
                layoutParams.setMargins(0, 0, 5, 10);
            } else {
                layoutParams.setMargins(0, 10, 5, 10);
            }
        } else {
            // 右侧卡片
            if (helper.getAdapterPosition() != (flipped ? 2 : 1)) {
                layoutParams.setMargins(5, 0, 0, 10);
            } else {
                layoutParams.setMargins(5, 10, 0, 10);
            }
        }

        helper.getConvertView().setLayoutParams(layoutParams);
        // The cover takes the card height just set, so the image fills the whole card.
        applyCoverLayout(helper, entity, layoutParams.height);


        // Besides opening the record, the click logs a button event and a channel event with the
        // row's current adapter position.
        helper.getConvertView().setOnClickListener(v -> {
            openRecord(entity);
            StatisticsManager.getInstance().putButtonData("");
            StatisticsManager.getInstance().putChannelData("", helper.getAdapterPosition());
        });

        // 主播等级
        ((MsgView) helper.getView(R.id.host_level)).setLevel(entity.getAnchor().getLevel());
        bindNameWithLevel(helper, R.id.name_with_level_image, anchor);
    }

    /**
     * 视频结束后的相关列表
     *
     * @param helper BaseViewHolder
     * @param entity 数据实体
     */
    private void bindChargeItem(BaseViewHolder helper, RecordEntity entity) {
        helper.setText(R.id.charge_live_end_title, entity.getName())
                .setText(R.id.charge_live_end_lang_hua,
                        (entity.getCharge()) + "")
                .setText(R.id.live_item_status, entity.getType() == 0 ? "" :
                        DateTimeUtil.formatDurationChinese(entity.getRecordTotalDuration()));

        // Charge items ignore flipped. Even positions pad 2.5dp on the right and odd positions
        // 2.5dp on the left, each with 6dp at the bottom.
        if (helper.getAdapterPosition() % 2 == 0) {
            helper.convertView.setPadding(0, 0, DensityUtil.dipToPx(2.5f),
                    DensityUtil.dipToPx(6));
        } else {
            helper.convertView.setPadding(DensityUtil.dipToPx(2.5f), 0, 0,
                    DensityUtil.dipToPx(6));
        }
        SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.charge_live_end_cover);
        RecordViewUtils.loadImage(view, entity.getRecordImgUrl(), R.drawable.img_home_default_002
                , ScreenUtils.getDialogWidth(10), "500");
        helper.getView(R.id.charge_live_end_cover).setOnClickListener(v -> {
            // Records of other anchors go to the listener with a null view and the row position,
            // and nothing happens if no listener is set. The current user's own record opens the
            // VOD player directly.
            if (!TextUtils.equals(UserManager.getUser2().getId(), entity.getAnchor().getId())) {
                if (listener != null) {
                    listener.onItemChildClick(LiveRecordAdapter.this, null, helper.getAdapterPosition());
                }
            } else {
                AppNavigator.openVodPlayer(mContext, entity, "");
            }
        });
    }

    private void bindCoverItem(BaseViewHolder helper, final RecordEntity entity, boolean grid) {
        final Anchor anchor = entity.getAnchor();

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)
                helper.getConvertView().getLayoutParams();
        int margin = DensityUtil.dipToPx(4);
        // With margin at 12px and a 1080px screen, the height is (1080 - 60) / 2 = 510. The
        // horizontal margins of a row are 24+6+6+24 = 60, which is 5 * margin, so each card is as
        // tall as it is wide.
        layoutParams.height = (ScreenUtils.getScreenWidth() - 5 * margin) / 2;

        // Same first-row rules as bindGridItem, scaled by margin: the outer edge is 2x, the inner
        // edge is half, the bottom is 1x, and the first row also gets a 2x top margin.
        if (helper.getAdapterPosition() % 2 == (flipped ? 1 : 0)) {
            // 左侧卡片
            if (helper.getAdapterPosition() != (flipped ? 1 : 0)) {
                layoutParams.setMargins(margin * 2, 0, margin / 2,
                        margin);
            } else {
                layoutParams.setMargins(margin * 2, margin * 2, margin / 2,
                        margin);
            }
        } else {
            // 右侧卡片
            if (helper.getAdapterPosition() != (flipped ? 2 : 1)) {
                layoutParams.setMargins(margin / 2, 0, margin * 2,
                        margin);
            } else {
                layoutParams.setMargins(margin / 2, margin * 2, margin * 2,
                        margin);
            }
        }

        helper.getConvertView().setLayoutParams(layoutParams);

        /**
         * 设置封面
         */
        SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.cover_view);

        // Type 4 is the only path that passes the 0.6f shadow postprocessor, decoded at itemWidth.
        RecordViewUtils.loadImage(coverView, entity.getRecordImgUrl(), R.drawable.img_home_default_002,
                itemWidth, "500", null, imageOptions);

        helper.getConvertView().setOnClickListener(v -> RecordViewUtils
                .openRecordByType(mContext, entity,
                        "500",
                        5, false, 0));
        ((MsgView) helper.getView(R.id.user_level_view)).setLevel(entity.getAnchor().getLevel());
        helper.setText(R.id.location_and_viewer_count, entity.getLocation() + ""
                + entity.getCommnViewerCount())
                .setText(R.id.user_name, entity.getAnchor().getNickname());
    }

    /**
     * Type 0 opens a live room and type 1 a VOD player; any other type does nothing on tap.
     */
    private void openRecord(RecordEntity entity) {
        int type = entity.getType();
        if (type == 0) {
            AppNavigator.openLiveRoom(mContext, entity.getId(), entity, "");
        } else if (type == 1) {
            AppNavigator.openVodPlayer(mContext, entity, "");
        }
    }

    /**
     * The grid cover shows the anchor's avatar, not the record image, stretched to full width (-1
     * is MATCH_PARENT) and to the given height.
     */
    private void applyCoverLayout(BaseViewHolder helper, RecordEntity item, int height) {
        String imageUrl = item.getAnchor().getAvatarUrl();

        View itemView = helper.getConvertView();
        SimpleDraweeView coverView = itemView.findViewById(R.id.live_video_cover);
        RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        coverLp.width = -1;
        coverLp.height = height;
        coverView.setLayoutParams(coverLp);

        loadAvatar(coverView, imageUrl, R.drawable.img_home_default_002);
    }


    private void loadAvatar(SimpleDraweeView imageView, String imageUrl, int placeHolder) {
        // The view tag holds the last URL that was loaded and must be a String. An empty URL, or
        // the same URL as before, returns early and leaves the current image untouched, so
        // rebinding the same record does not reload it.
        Object tag = imageView.getTag();
        String preUrl = tag != null ? (String) tag : "";
        if (TextUtils.isEmpty(imageUrl) || imageUrl.compareTo(preUrl) == 0) {
            return;
        }

        imageView.setTag(imageUrl);
        imageView.getHierarchy().setPlaceholderImage(placeHolder);
        imageView.setTag(imageUrl);
        Uri uri = Uri.parse(
                ImageUrlUtil.withSizeParam(imageUrl, "500"));

        // Decodes at itemWidth by itemWidth, whatever the view's real size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(itemWidth, itemWidth))
                .build();

        // Passing the old controller lets Fresco reuse it instead of building a fresh one for each
        // bind.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequest)
                .build();

        imageView.setController(controller);
    }

    private void bindNameWithLevel(BaseViewHolder helper, int id, Anchor anchor) {
        View itemView = helper.getConvertView();
        TextView returnView = itemView.findViewById(id);
        // When the identity has no valid VIP value, the right drawable is cleared, so a recycled
        // view never keeps another anchor's badge.
        if (ImageUrlUtil.isIdentifyValid(anchor.getIdentify())) {
            int resDrawable = VipTagResources.getVipSquareIcon(anchor.getIdentify());
            returnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resDrawable, 0);
        } else {
            returnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        returnView.setText(RelatedUserNames.getInstance().getNameOrDefault(anchor
                .getId(), anchor.getNickname()));
    }

    /**
     * Only charge items (type 8) call this listener, when another anchor's cover is tapped.
     */
    public void setClickListener(com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener childClickListener) {
        this.listener = childClickListener;
    }
}
