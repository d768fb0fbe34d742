/*
 * Shows live records as a two-column grid of square covers, with ad entries mixed in. Records
 * whose site type is 2 get view type 1092 and the ad layout, and bindAdItem binds them directly.
 * All other records go through the base adapter's binding into convert. Both paths call
 * layoutCover first, so ads and records share the same cell size and column margins. Tapping an ad
 * opens its page, and tapping a record opens the record and logs a statistics event.
 */
package com.elveza.modulelive.live.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.VipTagResources;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Live what you want adapter.
 */
public class LiveMoneyAdapter extends BaseQuickAdapter<RecordEntity, BaseViewHolder> {

    /**
     * Ad layout, inflated only for view type 1092 in onCreateDefViewHolder.
     */
    private static final int adLayoutRes = R.layout.item_live_money_ad;

    /**
     * Spacing is in pixels. If dpToPx(6) is 18 on a 1080 px wide screen, itemWidth = (1080 - 54) /
     * 2 = 513.
     */
    private final int itemSpacing = DensityUtil.dpToPx(6);
    // item *2 + spacing *3 = screenWidth
    private final int itemWidth = (ScreenUtils.getScreenWidth() - itemSpacing * 3) / 2;

    public LiveMoneyAdapter(List<RecordEntity> data) {
        super(R.layout.item_live_money, data);
    }

    /**
     * Site type 2 maps to 1092, the same constant checked in onCreateDefViewHolder and
     * onBindViewHolder, so all three must change together. Every other site type uses type 0, the
     * default record layout.
     */
    @Override
    protected int getDefItemViewType(int position) {
        int siteType = mData.get(position).getSiteType();
        // site type 2 uses the ad layout
        switch (siteType) {
            case 2:
                return 1092;
            default:
                return 0;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1092) {
            return createBaseViewHolder(
                    getItemView(adLayoutRes, parent)
            );
        } else {
            // Non-ad types fall back to the base adapter, which inflates item_live_money from the
            // constructor.
            return super.onCreateDefViewHolder(parent, viewType);
        }
    }

    /**
     * Ad rows are bound here and never reach convert. Their data index is the layout position
     * minus the header count: with one header, layout position 3 reads mData index 2.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1092:
                bindAdItem(holder,
                        mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * Sizes the ad cover, sends taps to the entry's weex and Android link URLs, and shows the
     * entry name.
     */
    private void bindAdItem(BaseViewHolder helper, final RecordEntity recordEntity) {
        layoutCover(helper, recordEntity);
        helper.getView(R.id.cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator2.openPageAsUser(mContext, recordEntity.getWeexUrl(),
                        recordEntity.getAndLinkUrl());
            }
        });
        String name = recordEntity.getName();
        helper.setText(R.id.name, name);
    }

    /**
     * The column comes from the parity of the position after headers: even goes left and odd goes
     * right. With 18 px spacing, a left cell gets margins 18,18,9,0 and a right cell 9,18,18,0.
     * Each row then uses 18+9+9+18 = 54 = 3 × spacing, which matches itemWidth. Width and height
     * are both itemWidth, so the cover is square.
     */
    private void layoutCover(BaseViewHolder helper, RecordEntity item) {
        SimpleDraweeView coverView = helper.getView(R.id.cover_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView
                .getLayoutParams();
        // set margin for item
        if ((helper.getAdapterPosition() - getHeaderLayoutCount()) % 2 == 0) {
            layoutParams.setMargins(itemSpacing, itemSpacing, itemSpacing / 2, 0);
        } else {
            layoutParams.setMargins(itemSpacing / 2, itemSpacing, itemSpacing, 0);
        }
        layoutParams.width = layoutParams.height = itemWidth;
        // load image
        RecordViewUtils.loadImage(coverView, item.getRecordImgUrl(), R.drawable.img_home_default_002,
                ScreenUtils.getHalfDialogWidth(itemSpacing * 3), "500");
    }

    /**
     * Binds a normal record cell. A tap opens the record through RecordViewUtils and then records
     * the "cf.cflb" button event.
     */
    @Override
    protected void convert(BaseViewHolder helper, final RecordEntity record) {
        layoutCover(helper, record);
        helper.getView(R.id.cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordViewUtils.openRecordByType(mContext, record, "500",
                        4, false, 0);
                StatisticsManager.getInstance().putButtonData("cf.cflb");
            }
        });
        // The viewer count gets a one-character suffix. The name prefers a RelatedUserNames entry
        // over the anchor nickname. The status shows the live label for type 0 and the video label
        // for any other type.
        helper.setText(R.id.viewer_count, (record.getCommnViewerCount() + "\u4eba"))
                .setText(R.id.name,
                        RelatedUserNames.getInstance().getNameOrDefault(record.getAnchor()
                                .getId(), record.getAnchor()
                                .getNickname()))
                .setText(R.id.status, record.getType() == 0 ? "直播" : "视频")
                .a(R.id.vip_icon, ImageUrlUtil.isVip(record.getAnchor().getIdentify()));
        // The icon resource is set from the anchor's identify value whatever the VIP check
        // returned.
        ImageView vipIconView = helper.getView(R.id.vip_icon);
        vipIconView.setImageResource(VipTagResources.getVipSquareIcon(record.getAnchor()
                .getIdentify()));

        bindTitle(record, helper);
        RecordViewUtils.bindLabel(helper, record, R.id.anchor_label);

        // The same type value that picked the status text picks the dot icon.
        TextView statusView = (TextView) helper.convertView.findViewById(R.id.status);
        RecordViewUtils.setLiveDotIcon(statusView, record.getType());
    }

    /**
     * Uses the record name when it is non-empty; otherwise formats foo_live_room with the anchor's
     * display name, resolved the same way as the name field.
     */
    private void bindTitle(RecordEntity recordEntity, BaseViewHolder helper) {
        if (!TextUtils.isEmpty(recordEntity.getName())) {
            helper.setText(R.id.title, recordEntity.getName());
        } else {
            helper.setText(R.id.title, String.format(mContext.getString(R.string.foo_live_room),
                    RelatedUserNames.getInstance()
                            .getNameOrDefault(recordEntity.getAnchor().getId(), recordEntity.getAnchor().getNickname())));
        }
    }
}
