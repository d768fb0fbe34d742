/*
 * Pager adapter whose pages are full-size frames, each holding a cover image for the RecordEntity
 * at that position. A record with no publish timestamp but a record image URL loads a resized
 * remote image. Any other record loads a local cover file derived from its social video. With no
 * entity list the page count is fallbackCount and every page is an empty frame.
 */
package com.elveza.modulelive.live.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulelive.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;

public class VerticalPageAdapter extends PagerAdapter {

    private ArrayList<RecordEntity> entities;
    private int fallbackCount;
    private ResizeOptions resizeOptions;

    public int getCount() {
        // Count comes from the entity list when present, otherwise from fallbackCount.
        return entities != null ? entities.size() : fallbackCount;
    }

    public boolean isViewFromObject(View view, Object object) {
        // The object handed back by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View pageLayout = createPageLayout(viewGroup, position);
        // The page's id is set to its position so destroyItem can find the same view again with
        // findViewById.
        pageLayout.setId(position);
        viewGroup.addView(pageLayout);
        return pageLayout;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Looks the page up by the id set in instantiateItem rather than using the object
        // argument.
        viewGroup.removeView(viewGroup.findViewById(position));
    }

    private ViewGroup createPageLayout(ViewGroup viewGroup, int position) {
        FrameLayout pageLayout = new FrameLayout(viewGroup.getContext());
        // -1 is MATCH_PARENT in both directions.
        pageLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (entities != null) {
            RecordEntity entity = entities.get(position);
            // A null entity leaves the page as an empty frame.
            if (entity != null) {
                pageLayout.addView(createMediaView(viewGroup.getContext(), entity, R.drawable.img_video_bg_360_640));
            }
        }
        return pageLayout;
    }

    private View createMediaView(Context context, RecordEntity entity, int placeHolderRes) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The placeholder shows until an image loads, and stays when there is no image source.
        draweeView.getHierarchy().setPlaceholderImage(placeHolderRes);

        // Example: a record with an empty publish timestamp and a non-empty image URL takes the
        // remote branch; one with a timestamp takes the local video-cover branch even if it has an
        // image URL.
        if (TextUtils.isEmpty(entity.getPublishTimeStamp()) && !TextUtils.isEmpty(entity.getRecordImgUrl())) {
            // The remote URL is resized with the "500" argument and decoded with resizeOptions;
            // passing the old controller lets Fresco reuse it.
            draweeView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedImageUrl(entity.getRecordImgUrl(), "500")))
                            .setResizeOptions(resizeOptions)
                            .build())
                    .setOldController(draweeView.getController())
                    .build());
        } else {
            String videoUri = VideoCoverUtils.toCoverPath(entity.getSocialVideo());
            // No cover path means no image, so only the placeholder shows.
            if (!TextUtils.isEmpty(videoUri))
                draweeView.setImageURI(UriUtil.getUriForFile(new File(videoUri)));
        }
        return draweeView;
    }

}
