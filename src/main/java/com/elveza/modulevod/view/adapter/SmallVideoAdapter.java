/*
 * Binds small-video cards through the base video adapter's helpers, using one card layout for both
 * portrait and landscape items. decorateItemView fixes the cover's aspect ratio from the image
 * type, and every bind path, whether landscape, portrait or the generic convert, loads the cover
 * from the record's image URL and then binds the anchor details, so all three produce the same
 * card.
 */
package com.elveza.modulevod.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulevod.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SmallVideoAdapter extends BaseVideoAdapter {
    private final static int LAYOUT_RES = R.layout.item_small_video_normal;

    public SmallVideoAdapter(List<RecordEntity> data, int sourceType) {
        super(LAYOUT_RES, data, sourceType);
    }

    @Override
    protected View decorateItemView(View itemView, int imageType) {
        // cover aspect ratio by image type: 10 is 4:3, 11 is 3:4, others square
        float ratio = 1.F;
        if (imageType == 10) {
            // Type 10 sets 1.3333334 and type 11 sets 0.75, the inverse pair for the two
            // orientations.
            ratio = 1.3333334F;
        } else if (imageType == 11) {
            ratio = 0.75F;
        }

        SimpleDraweeView coverView = (SimpleDraweeView) itemView.findViewById(R.id.cover);
        // The ratio is set on the cover view itself, so the card's height follows its width.
        coverView.setAspectRatio(ratio);
        return itemView;
    }

    @Override
    protected void bindLandscapeItem(final RecordViewHolder holder, final RecordEntity entity) {
        String coverUrl = entity.getRecordImgUrl();
        // The cover URL goes through the holder's titleSpan before reaching bindCoverImage, and
        // every bind path here does the same.
        bindCoverImage(holder, entity, holder.titleSpan(coverUrl));

        bindAnchorItem(holder, entity);
    }

    @Override
    protected void bindPortraitItem(RecordViewHolder holder, RecordEntity entity) {
        String coverUrl = entity.getRecordImgUrl();
        bindCoverImage(holder, entity, holder.titleSpan(coverUrl));

        bindAnchorItem(holder, entity);
    }

    @Override
    protected int getPortraitLayoutId() {
        // Portrait and landscape both return the same layout as LAYOUT_RES, so orientation does
        // not change which view is inflated.
        return R.layout.item_small_video_normal;
    }

    @Override
    protected int getLandscapeLayoutId() {
        return R.layout.item_small_video_normal;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object recordEntity) {
        // Both casts assume the base adapter creates RecordViewHolder holders and holds
        // RecordEntity items; any other type would throw a ClassCastException.
        bindSmallVideo((RecordViewHolder) baseViewHolder, (RecordEntity) recordEntity);
    }

    protected void bindSmallVideo(final RecordViewHolder holder, final RecordEntity entity) {
        String coverUrl = entity.getRecordImgUrl();
        bindCoverImage(holder, entity, holder.titleSpan(coverUrl));

        bindAnchorItem(holder, entity);
    }
}
