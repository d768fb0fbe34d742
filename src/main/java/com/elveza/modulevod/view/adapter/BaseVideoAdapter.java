/*
 * Drives a RecyclerView grid of RecordEntity items by giving each entity a numeric view type,
 * building a matching holder for that type, and later binding it with a type-specific method.
 * getDefItemViewType picks the type, and createRecordViewHolder turns it into a holder: types 10
 * and 11 use subclass layouts passed through decorateItemView, 12 and 14 use fixed ad layouts, and
 * the rest use the base layout. bindItem reads the holder's type back to choose a bind method.
 * createBaseViewHolder also goes through wrapViewHolder, so a subclass with its own VH type
 * overrides that method.
 */
package com.elveza.modulevod.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ProportionalShadowPostprocessor;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.widget.AvatarViewPager;
import com.elveza.modulevod.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BaseVideoAdapter<VH extends BaseVideoAdapter.RecordViewHolder> extends BaseQuickAdapter {

    /**
     * Used as the padding between the watch icon and the viewer count in bindLikersOrDistance.
     */
    protected static final int smallGapPx = DensityUtil.dp2px(3.0F);
    private static final int horizontalMarginPx = DensityUtil.dp2px(18.0F);
    /**
     * Computed once when the class loads, as the screen width minus the margin, halved; a 1080 px
     * screen with a 54 px margin gives (1080 - 54) / 2 = 513. A later change in screen width does
     * not update it.
     */
    private static final int itemWidth = (ScreenUtils.getScreenWidth() - horizontalMarginPx) / 2;
    private static final int heartAdLayout = R.layout.item_heart_ad;
    private static final int topicAdLayout = R.layout.item_topic_ad;
    /**
     * Passed on to openRecordByType when a cover bound by bindCoverImage is clicked.
     */
    protected int sourceType;

    public BaseVideoAdapter(int layoutResId, List<RecordEntity> data, int sourceType) {
        super(layoutResId, data);
        this.sourceType = sourceType;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return wrapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both overloads route to bindItem, so either entry point gets the same type-based
        // binding; the cast holds for holders built by wrapViewHolder.
        bindItem((VH) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        bindItem((VH) holder, position);
    }

    // 14: heart ad, 12: topic ad, 10: wider than tall, 11: taller than wide, 13: default
    @Override
    protected int getDefItemViewType(int position) {
        final RecordEntity recordEntity = (RecordEntity) getData().get(position);
        int type;
        // A positive siteType marks an ad: 3 gives the heart ad type 14, and any other positive
        // value gives the topic ad type 12.
        if (recordEntity.getSiteType() > 0) {
            type = recordEntity.getSiteType() == 3 ? 14 : 12;
        } else {
            switch (recordEntity.getType()) {
                case 0:
                case 1:
                default:
                    type = 13;
                    break;
                case 2:
                    // Only type 2 looks at the size: 1280x720 gives 10, 720x1280 gives 11, and a
                    // square such as 720x720 falls back to 13.
                    if (recordEntity.getWidth() > recordEntity.getHeight()) {
                        type = 10;
                    } else if (recordEntity.getHeight() > recordEntity.getWidth()) {
                        type = 11;
                    } else {
                        type = 13;
                    }
                    break;
            }
        }
        return type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    protected VH createRecordViewHolder(ViewGroup parent, int viewType) {
        // decorateItemView receives the view type, so a subclass can adjust the inflated view for
        // type 10 or 11.
        if (viewType == 10) {
            return wrapViewHolder(decorateItemView(getItemView(getPortraitLayoutId(), parent), 10));
        } else if (viewType == 11) {
            return wrapViewHolder(decorateItemView(getItemView(getLandscapeLayoutId(), parent), 11));
        } else if (viewType == 12) {
            return wrapViewHolder(getItemView(topicAdLayout, parent));
        } else if (viewType == 14) {
            return wrapViewHolder(getItemView(heartAdLayout, parent));
        } else {
            // Type 13 and any unlisted type use the layout id given to the constructor.
            return (VH) super.onCreateDefViewHolder(parent, viewType);
        }
    }

    protected VH wrapViewHolder(View view) {
        return (VH) new RecordViewHolder(view);
    }

    protected abstract int getPortraitLayoutId();

    protected abstract View decorateItemView(View view, int i);

    protected abstract int getLandscapeLayoutId();

    /**
     * The data index is the layout position minus the header count; with one header, layout
     * position 5 binds mData index 4. The position argument is used only in the default branch.
     */
    public void bindItem(VH holder, final int position) {
        switch (holder.getItemViewType()) {
            case 10:
                bindPortraitItem(holder, (RecordEntity) mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 11:
                bindLandscapeItem(holder, (RecordEntity) mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 12:
                bindTopicAd(holder, (RecordEntity) mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            case 14:
                bindLiveCard(holder, (RecordEntity) mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                break;
            default:
                // Type 13 and unlisted types are bound by the base adapter.
                super.onBindViewHolder(holder, position);
        }
    }

    protected abstract void bindLandscapeItem(VH holder, RecordEntity recordEntity);

    protected abstract void bindPortraitItem(VH holder, RecordEntity recordEntity);

    /**
     * Binds a heart ad: clicking the cover opens the entity's page, and the title, viewer count
     * and avatar pager come from the entity.
     */
    protected void bindLiveCard(VH holder, final RecordEntity entity) {
        holder.getView(R.id.cover_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PageNavigator2.openPageAsUser(mContext, entity.getWeexUrl(), entity.getAndLinkUrl());
            }
        });
        holder.setText(R.id.title, entity.getName());
        RecordViewUtils.setViewerCount(holder.getView(R.id.sub_title), entity.getViewerCount());
        ((AvatarViewPager) holder.getView(R.id.avatar_view_pager)).setUids(entity.getSiteUserIds());
    }

    /**
     * Binds a topic ad, showing its viewer count as a participant count under the shared cover.
     */
    protected void bindTopicAd(VH holder, final RecordEntity entity) {
        bindCover(holder, entity);
        RecordViewUtils.setParticipantCount(holder.getView(R.id.viewer_count), entity.getViewerCount());
        holder.setText(R.id.title, entity.getName());
    }

    protected void bindCover(final RecordViewHolder holder, final RecordEntity entity) {
        SimpleDraweeView cover = holder.getView(R.id.cover_view);
        // The target size is half of getHalfDialogWidth for the horizontal margin, and the shadow
        // postprocessor is keyed by the image URL.
        RecordViewUtils.loadImage(cover, entity.getRecordImgUrl(), R.drawable.img_home_default_002, (int) (ScreenUtils.getHalfDialogWidth(horizontalMarginPx) * 0.5), "", ScalingUtils.ScaleType.CENTER, holder.titleSpan(entity.getRecordImgUrl()));

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageNavigator2.openPageAsUser(mContext, entity.getWeexUrl(), entity.getAndLinkUrl());
                // Records a button event after the page has been opened.
                StatisticsManager.getInstance().putButtonData("rm.lbdj");
            }
        });
    }

    /**
     * Unlike bindCover, this binds the view with id cover and takes the postprocessor from the
     * caller, so each subclass chooses the shadow style.
     */
    protected void bindCoverImage(final VH holder, final RecordEntity entity, com.facebook.imagepipeline.request.Postprocessor postprocessor
    ) {
        final SimpleDraweeView cover = holder.getView(R.id.cover);
        RecordViewUtils.loadImage(cover, entity.getRecordImgUrl(), R.drawable.img_home_default_002, (int) (ScreenUtils.getHalfDialogWidth(horizontalMarginPx) * 0.5), "", ScalingUtils.ScaleType.CENTER, postprocessor);
        cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the clicked cover and 300 to preventDoubleClick before opening the
                // record.
                ClickUtil.preventDoubleClick(cover, 300);
                RecordViewUtils.openRecordByType(mContext, entity, "500", sourceType, false, 0);
                StatisticsManager.getInstance().putButtonData("xy.xyzb");
            }

        });
    }

    protected void bindLikersOrDistance(VH holder, final RecordEntity entity) {
        final TextView t = holder.getView(R.id.likers_or_distance);
        // Both branches set the compound drawable and its padding, so a recycled view never keeps
        // the icon from its previous item; with a distance the text reads as the distance, a
        // middle dot and the time since start.
        if (!TextUtils.isEmpty(entity.getDistance())) {
            t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            t.setCompoundDrawablePadding(0);
            holder.setText(R.id.likers_or_distance, entity.getDistance() + " · " + DateTimeUtil.formatTimeAgo(entity.getStartTime()));
        } else {
            t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_watch, 0, 0, 0);
            t.setCompoundDrawablePadding(smallGapPx);
            t.setText(entity.getCommnViewerCount());
        }
    }

    /**
     * getAnchor() must not be null here. An empty title is hidden after it has been set.
     */
    protected void bindAnchorItem(VH holder, RecordEntity entity) {
        ((AvatarLevelViewFresco) holder.getView(R.id.avatar)).setSmallAvatarUrl(entity.getAnchor().getAvatarUrl());
        holder.setText(R.id.title, entity.getTitle());

        bindLikersOrDistance(holder, entity);

        holder.setVisible(R.id.title, !TextUtils.isEmpty(entity.getTitle()));
    }

    /**
     * Adds shadow postprocessors for cover images; the title, viewer and cover variants differ
     * only in the ratio passed to ProportionalShadowPostprocessor (0.6, 0.45 and 0.8).
     */
    @SuppressWarnings("unused")
    static class RecordViewHolder extends BaseViewHolder {

        private String lastText;
        private ProportionalShadowPostprocessor titleStyle;
        private ProportionalShadowPostprocessor viewerStyle;
        private ProportionalShadowPostprocessor coverStyle;

        public RecordViewHolder(View view) {
            super(view);
        }

        public ProportionalShadowPostprocessor titleSpan(String text) {
            return applySpan(titleStyle, text, 0.6f);
        }

        public ProportionalShadowPostprocessor viewerSpan(String text) {
            return applySpan(viewerStyle, text, 0.45f);
        }

        public ProportionalShadowPostprocessor coverSpan(String text) {
            return applySpan(coverStyle, text, 0.8f);
        }

        // creates a postprocessor when none is given and keys it by the text
        private ProportionalShadowPostprocessor applySpan(ProportionalShadowPostprocessor shadowSpan, String text, float ratioSize) {
            // Keeps the most recent text passed to any of the three span methods.
            lastText = text;
            if (shadowSpan == null) {
                shadowSpan = new ProportionalShadowPostprocessor(ratioSize);
            }
            // The cache key is the text given, so two covers with the same URL share one key.
            shadowSpan.setCacheKey(text);
            return shadowSpan;
        }
    }
}
