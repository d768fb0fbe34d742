/*
 * A RecyclerView for picking photos that sets itself up in its constructors with a three-column
 * GridLayoutManager and a uniform spacing decoration around every cell. It also holds state for
 * reserving room beside each photo for a delete icon. calculatePhotoTopRightMargin derives that
 * room from the icon bitmap and a dimension resource when mDeleteDrawableOverlapQuarter is true.
 */
package com.elveza.emlive.social.widget;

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
import com.elveza.emlive.R;

public class AddPhotoRecyclerView extends RecyclerView {
    private final static String TAG = AddPhotoRecyclerView.class.getSimpleName();
    private static final int MAX_PHOTO_COUNT = 9;
    private static final int ITEM_SPAN_COUNT = 3;
    private GridLayoutManager mGridLayoutManager;
    private int mDeleteDrawableResId;
    private int mPhotoTopRightMargin;
    private boolean mDeleteDrawableOverlapQuarter;

    public AddPhotoRecyclerView(Context context) {
        this(context, null);
    }

    public AddPhotoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        mGridLayoutManager = new GridLayoutManager(getContext(), ITEM_SPAN_COUNT);
        setLayoutManager(mGridLayoutManager);
        // Each cell gets half of 10dp on every side, so two neighbouring cells end up a full 10dp
        // apart while the outer edges get only half. For example, if 10dp is 30px, each side gets
        // 15px and the gap between cells is 30px.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(10) / 2);
        addItemDecoration(itemDecoration);
    }

    /**
     * 计算删除按钮所占位置对图片显示的影响
     */
    private void calculatePhotoTopRightMargin() {
        // When the flag is false the margin is zero, and no bitmap or resource is read.
        if (mDeleteDrawableOverlapQuarter) {
            Bitmap deleteBitmap = BitmapFactory.decodeResource(getResources(), mDeleteDrawableResId);
            int quarterMargin = getResources().getDimensionPixelOffset(R.dimen.bottom_menu_margin);
            // Half the icon width plus the dimension value: a 40px-wide icon with a 8px dimension
            // gives a margin of 28px.
            mPhotoTopRightMargin = deleteBitmap.getWidth() / 2 + quarterMargin;
        } else {
            mPhotoTopRightMargin = 0;
        }
    }

    /**
     * 为RecyclerView的内部元素添加一个边距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The same offset is applied on all four sides, whatever the item's position in the
            // grid.
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.top = mSpace;
            outRect.bottom = mSpace;
        }
    }
}
