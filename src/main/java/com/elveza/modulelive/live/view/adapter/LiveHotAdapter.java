/*
 * Binds a mixed feed of RecordEntity items as a two-column card grid that contains one banner row,
 * whose adapter position is kept in bannerPosition. BaseChannelAdapter calls bindNormal, bindAlt,
 * bindExtra, convert, bindBanner and bindPayload; each override here casts its arguments and
 * forwards them to a typed bind method. Banner refreshes are partial updates: notifyItemChanged on
 * bannerPosition with payload 1 sets data and then starts scrolling, 2 only starts scrolling, and
 * 3 stops it, and updatePayload routes these. layoutCover also reads bannerPosition to pick each
 * card's column, so the recorded banner position affects both the payload target and the card
 * margins.
 */
package com.elveza.modulelive.live.view.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.view.adapter.ItemViewHolder;
import com.elveza.modulebase.widget.AvatarViewPager;
import com.elveza.modulebase.widget.BannerView;
import com.elveza.modulelive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class LiveHotAdapter extends BaseChannelAdapter {

    /**
     * Stays null until setBanners is called. startBannerScroll checks for null before it reads the
     * size.
     */
    private List<BannerItem> banners = null;
    /**
     * 标记Banner的位置，用来刷新头图等
     */
    private int bannerPosition = 4;

    /**
     * Margin in pixels (6dp) around each card. A card's inner edge gets only half of it, so two
     * neighbouring cards together form one full gap.
     */
    private final int itemSpace;
    /**
     * Pixels (9dp) taken off the screen width before it is halved into the size of a cover.
     */
    private final int coverGap;

    public LiveHotAdapter(List data) {
        super(R.layout.item_live_hot_video, R.layout.item_topic_ad,
                R.layout.item_heart_ad,
                R.layout.item_live_official_activity, data);

        itemSpace = DensityUtil.dipToPx(6);
        coverGap = DensityUtil.dipToPx(9);
    }

    /**
     * Only the field is stored here. The bound BannerView reads this.banners when payload 1
     * arrives, not a copy of the list.
     */
    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
        notifyItemChanged(bannerPosition, 1);
    }

    public void createBannerView() {
        notifyItemChanged(bannerPosition, 2);
    }

    public void requestStopScroll() {
        notifyItemChanged(bannerPosition, 3);
    }

    /**
     * Only the first payload is read, and it is cast to int, so callers must post an Integer. The
     * redraw at the end runs for every payload, unknown values included.
     */
    protected void updatePayload(ItemViewHolder helper, List<Object> payloads) {
        switch ((int) payloads.get(0)) {
            case 1:
                bindBanner(helper, banners);
                // 无 break：设置数据后接着开始滚动
            case 2:
                startBannerScroll(helper);
                break;
            case 3:
                stopBannerScroll(helper);
                break;
            default:
                break;
        }

        helper.convertView.invalidate();
    }

    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return createHolder(view);
    }

    protected ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Recycling goes through recycleItem, which logs the row and then hands the holder to the
        // base implementation.
        recycleItem((ItemViewHolder) viewHolder);
    }


    public void recycleItem(ItemViewHolder helper) {
        LogUtil.d("LHA recycled " + helper.getAdapterPosition());
        // getView returns null on layouts without a cover_view, such as the banner row, so the tag
        // is logged only when the view exists.
        if (helper.getView(R.id.cover_view) != null) {
            LogUtil.d("LHA recycled tag " + helper.getView(R.id.cover_view)
                    .getTag());
        }
        super.onViewRecycled(helper);
    }

    @Override
    protected void bindNormal(BaseViewHolder helper, Channel item) {
        bindLiveHot((ItemViewHolder) helper, (RecordEntity) item);
    }

    @Override
    protected void bindAlt(BaseViewHolder helper, Channel item) {
        bindTopicAd((ItemViewHolder) helper, (RecordEntity) item);
    }

    @Override
    protected void bindBanner(BaseViewHolder helper, List banners) {
        bindBanner((ItemViewHolder) helper, banners);
    }

    @Override
    protected void bindExtra(BaseViewHolder helper, Channel item) {
        bindHeartAd((ItemViewHolder) helper, (RecordEntity) item);
    }

    @Override
    protected void bindPayload(BaseViewHolder helper, List payload) {
        updatePayload((ItemViewHolder) helper, payload);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindOfficialActivity((ItemViewHolder) helper, (RecordEntity) item);
    }

    /**
     * Reads this.banners, not the parameter. The position is recorded even when the view is not a
     * BannerView, and later payloads and column parity follow wherever this holder sits.
     */
    protected void bindBanner(ItemViewHolder helper, List<BannerItem> banners) {
        if (helper != null) {
            if (helper.convertView instanceof BannerView) {
                ((BannerView) helper.convertView).setBannerSucc(this.banners);
            } else {
                LogUtil.d("this item is not banner");
            }
            bannerPosition = helper.getAdapterPosition();
        }
    }

    private void startBannerScroll(ItemViewHolder helper) {
        // A single banner never auto-scrolls; scrolling needs at least two items and a BannerView
        // holder.
        if (banners != null && banners.size() > 1 && helper.convertView instanceof BannerView) {
            ((BannerView) helper.convertView).startScrollBanner();
        }
    }


    private void stopBannerScroll(ItemViewHolder helper) {
        if (helper.convertView instanceof BannerView) {
            ((BannerView) helper.convertView).stopScrollBanner();
        }
    }

    /**
     * Sizes the cover, loads the record image and sets a click that opens the record's page, then
     * fills the title and participant count.
     */
    protected void bindLiveHot(ItemViewHolder helper, RecordEntity entity) {
        SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.cover_view);

        layoutCover(coverView, helper);

        // 加载图片
        RecordViewUtils.loadImage(coverView, entity.getRecordImgUrl(), R.drawable.img_home_default_002
                , ScreenUtils.getHalfDialogWidth(coverGap * 2), "500", null,
                helper.getAdCoverPostprocessor(entity.getRecordImgUrl()));

        // Set again on each bind so that a recycled cover opens the entity it now shows.
        coverView.setOnClickListener((v) -> {
            PageNavigator2.openPageAsUser(mContext, entity.getWeexUrl(), entity.getAndLinkUrl());
            StatisticsManager.getInstance().putButtonData("");
        });

        helper.setText(R.id.title, entity.getName());
        RecordViewUtils.setParticipantCount((TextView) helper.getView(R.id.viewer_count),
                entity.getViewerCount());
    }

    private void layoutCover(SimpleDraweeView coverView, BaseViewHolder helper) {
        ConstraintLayout.LayoutParams coverLp = (ConstraintLayout.LayoutParams) coverView
                .getLayoutParams();

        // The banner takes one slot in the position sequence, so the left-column parity flips
        // after it. With bannerPosition 4, positions 0 and 2 are left and 1 and 3 are right; after
        // the banner, 5 (5 % 2 == 1) is left and 6 is right.
        int past = helper.getAdapterPosition() > bannerPosition ? 1 : 0;
        if (helper.getAdapterPosition() % 2 == past) {
            // 左侧卡片
            coverLp.setMargins(itemSpace, itemSpace, itemSpace / 2, 0);
        } else {
            // 右侧卡片
            coverLp.setMargins(itemSpace / 2, itemSpace, itemSpace, 0);
        }

        // 宽高取 (屏幕宽度 - 间隔) 的一半
        coverLp.width = coverLp.height = (ScreenUtils.getScreenWidth() - coverGap) / 2;
        coverView.setLayoutParams(coverLp);
    }

    /**
     * Uses the same cover sizing and open-page click as bindLiveHot, then shows the viewer count
     * in sub_title and the participants' avatars through AvatarViewPager.
     */
    protected void bindTopicAd(ItemViewHolder helper, RecordEntity entity) {
        SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.cover_view);

        layoutCover(coverView, helper);

        coverView.setOnClickListener((v) -> {
            PageNavigator2.openPageAsUser(mContext, entity.getWeexUrl(), entity.getAndLinkUrl());
            StatisticsManager.getInstance().putButtonData("");
        });
        helper.setText(R.id.title, entity.getName());
        RecordViewUtils
                .setViewerCount((TextView) helper.getView(R.id.sub_title),
                        entity.getViewerCount());

        ((AvatarViewPager) helper.getView(R.id.avatar_view_pager)).setUids(entity.getSiteUserIds());
    }

    protected void bindHeartAd(ItemViewHolder helper, RecordEntity entity) {
        SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.cover_view);

        layoutCover(coverView, helper);

        // 加载图片
        RecordViewUtils.loadImage(coverView, entity.getRecordImgUrl(), R.drawable.img_home_default_002
                , ScreenUtils.getHalfDialogWidth(coverGap * 2), "500", null,
                helper.getAdCoverPostprocessor(entity.getRecordImgUrl()));

        // Opens the record by its type with a fixed set of arguments, instead of the web or link
        // page used by the hot and topic cards.
        coverView.setOnClickListener((v) -> {
            RecordViewUtils.openRecordByType(mContext, entity, "500",
                    1, false, 0);
            StatisticsManager.getInstance().putButtonData("");
        });

        // Requires at least one label name, because the first entry is read without a size check.
        helper.setText(R.id.label, entity.getLabelNames().get(0));
        applyLabelColor(helper.getView(R.id.label), entity.getLabelColors());
        helper.setText(R.id.join_count,
                mContext.getString(R.string.join_count_commn,
                        entity.getCommnViewerCount()));
    }

    /**
     * Tints the label background with the record's first colour string. If the list is null or
     * empty, or the string fails Color.parseColor, the live_category_title resource colour is
     * kept.
     */
    private void applyLabelColor(View view, List<String> colors) {
        int tagColor = mContext.getResources().getColor(R.color.live_category_title);
        if (colors != null && colors.size() > 0) {
            try {
                tagColor = Color.parseColor(colors.get(0));
            } catch (Exception e) {
                e.printStackTrace();
                BuglyLog.e("LiveHotAdapter", e.getMessage());
            }
        }
        // SRC_IN keeps the background's shape and replaces its colour. The filter is set again on
        // every bind, so a recycled label never keeps an older tint.
        view.getBackground().setColorFilter(tagColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Official activity cards use getCoverPostprocessor rather than the ad postprocessor used by
     * the other image-loading binds.
     */
    protected void bindOfficialActivity(ItemViewHolder helper, RecordEntity entity) {
        SimpleDraweeView coverView = (SimpleDraweeView) helper.getView(R.id.cover_view);

        layoutCover(coverView, helper);

        LogUtil.d("" + helper.getAdapterPosition() + " name " + entity.getAnchor().getNickname());

        // 加载图片
        RecordViewUtils.loadImage(coverView, entity.getRecordImgUrl(), R.drawable.img_home_default_002
                , ScreenUtils.getHalfDialogWidth(coverGap * 2), "500", null,
                helper.getCoverPostprocessor(entity.getRecordImgUrl()));

        coverView.setOnClickListener((v) -> {
            RecordViewUtils.openRecordByType(mContext, entity, "500",
                    1, false, 0);
            StatisticsManager.getInstance().putButtonData("");
        });

        RecordViewUtils.bindLabel(helper, entity, R.id.anchor_label);

        // The name comes from RelatedUserNames, with the anchor's nickname as the fallback. The
        // status text is empty when type is 0 and the start time otherwise.
        helper.setText(R.id.viewer_view, entity.getCommnViewerCount() + "")
                .setText(R.id.name, RelatedUserNames.getInstance().getNameOrDefault(
                        entity.getAnchor().getId(), entity.getAnchor().getNickname()))
                .setText(R.id.live_hot_title, entity.getName())
                .setText(R.id.live_item_status, entity.getType() == 0 ? "" :
                        entity.getLiveStartTime())
                .setText(R.id.distance, entity.getDistance());

        // Sets the status dot icon from the same type, so the icon and the text set just above
        // stay consistent.
        RecordViewUtils.setLiveDotIcon((TextView) helper.convertView.findViewById(R.id.live_item_status),
                entity.getType());
    }

    @Override
    public void setNewData(List data) {
        // A null list becomes an empty list, so later reads of mData never hit null. Each call
        // redraws every row, the banner included.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

}
