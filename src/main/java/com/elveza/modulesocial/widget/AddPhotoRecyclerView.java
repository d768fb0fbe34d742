/*
 * A RecyclerView that sets itself up during construction as a three-column grid with equal spacing
 * around each cell, so its user supplies no layout manager. Its inner decoration adds the same
 * offset on all four sides of every item.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.modulesocial.R;

public class AddPhotoRecyclerView extends RecyclerView
{
    private static final String TAG = AddPhotoRecyclerView.class.getSimpleName();

    private static final int MAX_PHOTO_COUNT = 9;
    private static final int ITEM_SPAN_COUNT = 3;

    private GridLayoutManager mGridLayoutManager;
    private boolean mDeleteDrawableOverlapQuarter;
    private int mDeleteDrawableResId;
    private int mPhotoTopRightMargin;


    public AddPhotoRecyclerView(Context context)
    {
        this(context, null);
    }


    public AddPhotoRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public AddPhotoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout()
    {
        mGridLayoutManager = new GridLayoutManager(getContext(), ITEM_SPAN_COUNT);
        setLayoutManager(mGridLayoutManager);

        // Half of the converted 10 goes to each side, so two neighbours together get the full gap
        // while the outer edge gets half. If dp2px returns 30, each side gets 15; an odd 25
        // truncates to 12.
        int space = DensityUtil.dp2px(10.0F) / 2;
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space);
        addItemDecoration(spaceItemDecoration);
    }


    /**
     * With the overlap flag set, the margin is the menu margin dimension plus half the delete
     * drawable's width. For example, 12 px plus a 40 px wide bitmap gives 32. The bitmap is
     * decoded only to read that width. Otherwise the margin is 0.
     */
    private void calculatePhotoTopRightMargin()
    {
        if (mDeleteDrawableOverlapQuarter)
        {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), mDeleteDrawableResId);
            int margin = getResources().getDimensionPixelOffset(R.dimen.bottom_menu_margin);
            mPhotoTopRightMargin = margin + bm.getWidth() / 2;
        }
        else
        {
            mPhotoTopRightMargin = 0;
        }
    }

    /**
     * 为每个 item 的四周设置相同的间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        private int mSpace;

        public SpaceItemDecoration(int space)
        {
            this.mSpace = space;
        }

        /**
         * The offset ignores item position and state, so every cell, including those in the first
         * and last row, gets mSpace on each side.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state)
        {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.top = mSpace;
            outRect.bottom = mSpace;
        }
    }

}
