/*
 * Wraps a Rote3DView on a black background and builds one page per RecordEntity, each a
 * FrameLayout holding that entity's cover image. mRecordEntitys and the Rote3DView's children stay
 * index-aligned: setFisrtRoteView restarts both with one entity, and setRoteView appends entities
 * plus pages for the new tail. One shared player layout, set from outside, is moved into whichever
 * page becomes current before the caller's page-change listener runs.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.Rote3DView;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulevod.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoPlayRote3DView extends FrameLayout {
    private static final String TAG = SmallVideoPlayRote3DView.class.getSimpleName();
    private final int mImageViewIndex = 1;
    private Rote3DView mRote3DView;
    private ResizeOptions mResizeOptions;
    /**
     * Index i holds the entity shown on page i.
     */
    private List<RecordEntity> mRecordEntitys;
    /**
     * Shared player view that is re-parented on each page change; page-change callbacks are not
     * forwarded while it is null.
     */
    private View mVideoPlayLayout;


    public SmallVideoPlayRote3DView(Context context) {
        this(context, null);
    }

    public SmallVideoPlayRote3DView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoPlayRote3DView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecordEntitys = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        mRote3DView = new Rote3DView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRote3DView, params);
        setBackgroundColor(ContextCompat.getColor(context, R.color.black));
    }

    public void setVideoPlayLayout(View videoPlayLayout) {
        mVideoPlayLayout = videoPlayLayout;
    }

    /**
     * Applies to covers created after this call; existing pages keep theirs.
     */
    public void setResizeOptions(ResizeOptions resizeOptions) {
        mResizeOptions = resizeOptions;
    }

    /**
     * Removal errors are logged and ignored. The list and the pages are rebuilt with a single
     * entry at index 0, and then the rotating view is reset.
     */
    public void setFisrtRoteView(RecordEntity entity) {
        try {
            mRote3DView.removeAllViews();
        } catch (Exception e) {
            BuglyLog.e(TAG, "exception" + e);
        }
        mRecordEntitys.clear();
        mRecordEntitys.add(entity);
        if (mRote3DView != null) {
            addChildrenView(0);
        }
        mRote3DView.reset();
    }

    /**
     * New pages start at the current child count. For example, one page plus three entities gives
     * a list size of 4 and adds pages 1 to 3.
     */
    public void setRoteView(List<RecordEntity> recordEntitys) {
        mRecordEntitys.addAll(recordEntitys);
        if (mRote3DView != null) {
            addChildrenView(mRote3DView.getChildCount());
        }
    }

    /**
     * Inserts at index i so the page order matches the list order.
     */
    private void addChildrenView(int startIndex) {
        for (int i = startIndex; i < mRecordEntitys.size(); i++) {
            mRote3DView.addView(getFrameLayout(i), i);
        }
    }

    private View getFrameLayout(int pos) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Each page's id equals its list index.
        frameLayout.setId(pos);
        if (mRecordEntitys != null && mRecordEntitys.get(pos) != null) {
            frameLayout.addView(
                    getCoverView(getContext(), mRecordEntitys.get(pos),
                            R.drawable.img_video_bg_360_640));
        }
        return frameLayout;
    }

    private View getCoverView(Context context, RecordEntity recordEntity, int resId) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);
        VideoCoverUtils.loadVideoCover(imageView, recordEntity, mResizeOptions);
        return imageView;
    }

    /**
     * Both callbacks are dropped while no player layout or listener is set. On a change, the page
     * at currentPosition must exist. The player layout is then detached from any ViewGroup parent
     * and added to that page before the listener is told.
     */
    public void setOnRotePageChangeListener(final Rote3DView.OnRotePageChangeListener listener) {
        mRote3DView.setOnRotePageChangeListener(new Rote3DView.OnRotePageChangeListener() {
            @Override
            public void onRotePageChange(int currentPosition) {
                if (mVideoPlayLayout != null) {
                    if (listener != null) {
                        ViewGroup viewGroup = (ViewGroup) mRote3DView.getChildAt(currentPosition);
                        LogUtil.d(TAG, "small rote3d--page currentPosition:" + currentPosition +
                                " " + "viewGroupIsNotNull:" + (viewGroup != null));
                        if (viewGroup == null) {
                            return;
                        }
                        // move the shared player layout onto the current page
                        if (mVideoPlayLayout.getParent() != null
                                && mVideoPlayLayout.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mVideoPlayLayout.getParent())
                                    .removeView(mVideoPlayLayout);
                        }
                        viewGroup.addView(mVideoPlayLayout);
                        listener.onRotePageChange(currentPosition);
                    }
                }
            }

            @Override
            public void onRotePagePreChange(int position) {
                if (mVideoPlayLayout != null) {
                    if (listener != null) {
                        listener.onRotePagePreChange(position);
                    }
                }
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public RecordEntity getRecordEntity(int pos) {
        return mRecordEntitys.get(pos);
    }

    public void setIsInterceptScroll(boolean isInterceptScroll) {
        if (mRote3DView != null) {
            mRote3DView.setIsInterceptScroll(isInterceptScroll);
        }
    }
}
