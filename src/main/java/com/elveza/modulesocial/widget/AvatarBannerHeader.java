/*
 * Shows up to twelve anchor avatars in a three-column grid and, every 5.3 seconds, scrolls to the
 * next row of three, wrapping to the first row after the last. setNewAvatarData filters and caps
 * the incoming records, hands the URLs to the adapter and calls startScroll. startScroll cancels
 * any pending step and posts a runnable on a WeakHandler that re-posts itself, and stopScroll
 * cancels it. CrossDecoration shifts the second and third columns left so that neighbouring
 * avatars overlap. A click anywhere on the header opens a live list through AppNavigator.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.GridTouchUnableRecyclerView;
import com.elveza.modulebase.base.BaseGridLayoutManager;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.adapter.AvatarAdapter;

import java.util.ArrayList;
import java.util.List;

public class AvatarBannerHeader extends ConstraintLayout {

    private GridTouchUnableRecyclerView mRecyclerView;
    private AvatarAdapter mAvatarAdapter;
    private WeakHandler mWeakHandler;

    /**
     * Delay in milliseconds before the first row change after startScroll and between each later
     * change.
     */
    private final int SCROLL_GAP_TIME = 5300;
    /**
     * Adapter index of the row currently scrolled to. It stays a multiple of 3 because it only
     * moves by 3 or resets to 0.
     */
    private int mCurrentPos = 0;


    public AvatarBannerHeader(Context context) {
        this(context, null);
    }

    public AvatarBannerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarBannerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_banner_header, this, true);
        setId(R.id.avatar_banner_header);
        mRecyclerView = (GridTouchUnableRecyclerView) findViewById(R.id.avatar_recycler_view);
        // Three spans per row, so moving the scroll position by 3 moves exactly one row.
        mRecyclerView.setLayoutManager(new BaseGridLayoutManager(getContext(), 3));
        LayoutAnimationController animationController = AnimationUtils
                .loadLayoutAnimation(getContext(), R.anim.grid_layout_animation_scale);
        mRecyclerView.setLayoutAnimation(animationController);
        mRecyclerView.scheduleLayoutAnimation();
        mRecyclerView.setHasFixedSize(true);
        mAvatarAdapter = new AvatarAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAvatarAdapter);
        // 6dp converted to pixels. CrossDecoration negates it to build the overlap.
        mRecyclerView.addItemDecoration(new CrossDecoration(DensityUtil.dpToPx(6.0F)));
        mWeakHandler = new WeakHandler();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openFindDiffGameLiveList();
            }
        });
    }

    /**
     * Keeps only records whose site type is 0 and stops at 12 URLs. For example, 20 records with
     * 15 of type 0 yield the first 12 of those 15. A null or empty list changes nothing, so the
     * previous avatars and timer keep running.
     */
    public void setNewAvatarData(List<RecordEntity> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<String> avatarData = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getSiteType() == 0) {
                    avatarData.add(dataList.get(i).getAnchor().getAvatarUrl());
                }
                if (avatarData.size() == 12) {
                    break;
                }
            }
            mAvatarAdapter.setNewData(avatarData);
            startScroll();
        }
    }


    public void startScroll() {
        LogUtil.d("avatar banner start scroll");
        mCurrentPos = 0;
        // Dropping pending callbacks first means repeated calls restart one timer instead of
        // stacking several.
        mWeakHandler.removeCallbacksAndMessages(null);
        // Show the next row of three avatars, wrapping back to the first row at the end
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 12 items the position goes 0, 3, 6, 9. At 9, 9 + 3 >= 12, so it wraps to 0.
                // With 3 or fewer items nothing is re-posted, and the loop ends until startScroll
                // runs again.
                if (mCurrentPos + 3
                        >= mRecyclerView.getAdapter().getItemCount()) {
                    if (mRecyclerView.getAdapter().getItemCount()
                            > 3) {
                        mCurrentPos = 0;
                        mRecyclerView.scrollToPosition(mCurrentPos);
                        mRecyclerView.startLayoutAnimation();
                        mWeakHandler.postDelayed(this, SCROLL_GAP_TIME);
                    }
                } else {
                    mCurrentPos = mCurrentPos + 3;
                    mRecyclerView.scrollToPosition(mCurrentPos);
                    mRecyclerView.startLayoutAnimation();
                    mWeakHandler.postDelayed(this, SCROLL_GAP_TIME);
                }
            }
        }, SCROLL_GAP_TIME);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Cancels the pending step. Scrolling resumes only through startScroll, which restarts from
     * the first row.
     */
    public void stopScroll() {
        LogUtil.d("avatar banner stop scroll");
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
    }

    public class CrossDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public CrossDecoration(int i) {
            // Stored negated so that the left offsets set below pull items left instead of spacing
            // them apart.
            margin = -i;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // The cast assumes the grid layout manager set in initView. Span index 0 is the first
            // column.
            int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams())
                    .getSpanIndex();

            RecyclerView.Adapter adapter = parent.getAdapter();
            // Pull the second and third columns left so the avatars overlap
            if (null != adapter && adapter instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
                // With margin -m, column 1 gets a left offset of -m and column 2 gets -2m, while
                // column 0 keeps the default offset, so each avatar overlaps the one before it.
                if (spanIndex == 1) {
                    outRect.left = margin;
                } else if (spanIndex == 2) {
                    outRect.left = margin * 2;
                }
            }

        }
    }
}
