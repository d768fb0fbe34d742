/*
 * Binds RecordEntity items into near-video cells by loading the cover with a postprocessor picked
 * per path, then binding the avatar, title, distance-or-viewer line and tap handler. convert,
 * bindLandscapeItem and bindPortraitItem differ only in which holder span (titleSpan, viewerSpan
 * or coverSpan) they hand to bindCoverImage, and all of them then call bindAnchorItem.
 * decorateItemView sets the cover's aspect ratio from the view type when a view is created, while
 * layoutTitle resizes the title strip on every bind.
 */
package com.elveza.modulevod.view.adapter;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulevod.R;
import com.elveza.modulevod.widget.AutoPlayNearVideoView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NearVideoAdapter extends BaseVideoAdapter<BaseVideoAdapter.RecordViewHolder> {
    /**
     * 18dp converted to pixels, used as the input to ScreenUtils.getHalfDialogWidth when sizing
     * the cover request.
     */
    private static final int coverSize = DensityUtil.dpToPx(18);

    public NearVideoAdapter(List<RecordEntity> items, int sourceType) {
        super(R.layout.item_near_video_horizontal, items, sourceType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The base adapter passes items as Object, so they are cast to RecordEntity and the holder
        // to RecordViewHolder; any other item type throws ClassCastException here.
        bindEntity((RecordViewHolder) helper, (RecordEntity) item);
    }

    protected void bindEntity(RecordViewHolder holder, RecordEntity entity) {
        bindCoverImage(holder, entity, holder.titleSpan(entity.getRecordImgUrl()));
        bindAnchorItem(holder, entity);
    }

    @Override
    protected View decorateItemView(View view, int viewType) {
        float aspect = 1;
        // SimpleDraweeView's aspect ratio is width over height. Type 10 gives 4:3, so a 300px-wide
        // cover is 225px tall, and type 11 gives 3:4, or 400px tall. Every other type stays
        // square.
        if (viewType == 10) {
            aspect = 1.3333334f;
        } else if (viewType == 11) {
            aspect = 0.75f;
        }
        ((SimpleDraweeView) view.findViewById(R.id.cover)).setAspectRatio(aspect);
        return view;
    }

    @Override
    protected int getPortraitLayoutId() {
        return R.layout.item_near_video_horizontal;
    }

    @Override
    protected int getLandscapeLayoutId() {
        return R.layout.item_near_video_horizontal;
    }

    @Override
    protected void bindLandscapeItem(RecordViewHolder holder, RecordEntity recordEntity) {
        bindCoverImage(holder, recordEntity, holder.viewerSpan(recordEntity.getRecordImgUrl()));
        bindAnchorItem(holder, recordEntity);
    }

    @Override
    protected void bindPortraitItem(RecordViewHolder holder, RecordEntity recordEntity) {
        bindCoverImage(holder, recordEntity, holder.coverSpan(recordEntity.getRecordImgUrl()));
        bindAnchorItem(holder, recordEntity);
    }

    @Override
    protected void bindAnchorItem(RecordViewHolder holder, final RecordEntity entity) {
        ((AvatarLevelViewFresco) holder.getView(R.id.avatar)).setSmallAvatarUrl(entity.getAnchor().getAvatarUrl());
        layoutTitle(entity.getTitle(), (TextView) holder.getView(R.id.title), (AutoPlayNearVideoView) holder.getView(R.id.auto_play_view));
        bindLikersOrDistance(holder, entity);
        // entity is final, so the listener opens the record bound at this moment; when a recycled
        // holder is bound again, its new listener replaces this one.
        holder.getView(R.id.auto_play_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.throttle(v, 300);
                RecordViewUtils.openRecordByType(mContext, entity, "500", sourceType, false, 0);
            }
        });
    }

    @Override
    protected void bindCoverImage(RecordViewHolder holder, RecordEntity entity, com.facebook.imagepipeline.request.Postprocessor span) {
        // The requested size is half of ScreenUtils.getHalfDialogWidth(coverSize), truncated to
        // int. img_home_default_002 is the placeholder, and span is forwarded as the image
        // postprocessor.
        RecordViewUtils.loadImage((SimpleDraweeView) holder.getView(R.id.cover),
                entity.getRecordImgUrl(), R.drawable.img_home_default_002,
                (int) (ScreenUtils.getHalfDialogWidth(coverSize) * 0.5), "", ScalingUtils.ScaleType.CENTER, span);
    }

    @Override
    protected void bindLikersOrDistance(RecordViewHolder holder, RecordEntity entity) {
        TextView view = (TextView) holder.getView(R.id.likers_or_distance);
        // A non-empty distance wins, and the icon and padding are cleared because a recycled view
        // may still carry the watch icon from an earlier viewer-count bind. The text becomes the
        // distance, a middle dot and the relative start time, for example "1.2km · " followed by
        // the formatted time.
        if (!TextUtils.isEmpty(entity.getDistance())) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setCompoundDrawablePadding(0);
            holder.setText(R.id.likers_or_distance, entity.getDistance() + " \u00b7 "
                    + DateTimeUtil.formatTimeAgo(entity.getStartTime()));
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_watch_gray, 0, 0, 0);
            view.setCompoundDrawablePadding(smallGapPx);
            view.setText(entity.getCommnViewerCount());
        }
    }

    public void layoutTitle(String title, TextView titleView, AutoPlayNearVideoView autoPlayNearVideoView) {
        ConstraintLayout.LayoutParams titleLayoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        ConstraintLayout.LayoutParams autoPlayNearVideoViewLayoutParams = (ConstraintLayout.LayoutParams) autoPlayNearVideoView.getLayoutParams();
        // An empty or null title gets a 38dp strip, and any text gets 56dp. The auto-play view's
        // bottom margin is set to that same height so the view ends where the title begins. Its
        // params object is changed in place rather than reassigned, and the title's
        // setLayoutParams requests the new layout.
        if (TextUtils.isEmpty(title)) {
            titleLayoutParams.height = DensityUtil.dpToPx(38);
            autoPlayNearVideoViewLayoutParams.bottomMargin = titleLayoutParams.height;
            titleView.setLayoutParams(titleLayoutParams);
        } else {
            titleLayoutParams.height = DensityUtil.dpToPx(56);
            autoPlayNearVideoViewLayoutParams.bottomMargin = titleLayoutParams.height;
            titleView.setLayoutParams(titleLayoutParams);
        }
        titleView.setText(title);
    }
}
