/*
 * Shows one full-screen cover image per record in a ViewPager. Each page is a FrameLayout holding
 * a SimpleDraweeView that VideoCoverUtils loads with the resize options given to the constructor.
 * instantiateItem uses the page position as the view id and returns the page itself, which
 * isViewFromObject compares against; destroyItem later finds the page by that id and removes it.
 */
package com.elveza.modulevod.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulevod.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class VerticalPageAdapter extends PagerAdapter {

    private ArrayList<RecordEntity> records = null;
    private com.facebook.imagepipeline.common.ResizeOptions imageOptions;
    /**
     * Page count used when records is null; nothing in this class assigns it, so a null list gives
     * 0 pages.
     */
    private int fallbackCount;

    public VerticalPageAdapter(ArrayList<RecordEntity> entities, com.facebook.imagepipeline.common.ResizeOptions imageOptions) {
        this.records = entities;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : fallbackCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup viewGroup = createPage(container, position);
        // the page id is the position, so destroyItem can find it again
        viewGroup.setId(position);
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the first child whose id equals the position; if none matches, nothing is
        // removed.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getId() == position) {
                container.removeView(container.getChildAt(i));
                break;
            }
        }
    }

    private ViewGroup createPage(ViewGroup container, int position) {
        FrameLayout relativeLayout = new FrameLayout(container.getContext());
        relativeLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        MATCH_PARENT, MATCH_PARENT
                )
        );
        // A null list or a null entry leaves the page as an empty FrameLayout; a non-null list
        // must have more than position entries.
        if (null != records) {
            RecordEntity entity = records.get(position);
            if (null != entity) {
                final View coverView = createCoverView(container.getContext(), entity, R.drawable.img_video_bg_360_640);
                relativeLayout.addView(coverView);
            }
        }
        return relativeLayout;
    }

    private View createCoverView(Context context, RecordEntity info, int placeHolder) {
        SimpleDraweeView coverView = new SimpleDraweeView(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        VideoCoverUtils.loadVideoCover(coverView, info, imageOptions);
        return coverView;
    }
}
