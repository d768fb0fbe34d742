// Stand-in for the flexbox layout library (not served for support library 28 here): a list layout that puts the items
// in rows from the left, wraps to a new row when one is full (or keeps one row with FLEX_WRAP_NONE), and scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places the items in rows from the left, wrapping when an item would pass the right padding, and
 * scrolls by shifting the laid-out items. Unlike the library's manager, it binds and attaches
 * every item on each layout, not just the visible ones.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    public static final int FLEX_DIRECTION_ROW = 0;
    public static final int FLEX_WRAP_NONE = 0;
    public static final int FLEX_WRAP_WRAP = 1;
    public static final int JUSTIFY_FLEX_START = 0;

    private int mFlexDirection = FLEX_DIRECTION_ROW;
    private int mFlexWrap = FLEX_WRAP_WRAP;
    private int mJustifyContent = JUSTIFY_FLEX_START;
    private int mAlignItems = AlignItems.FLEX_START;
    private int mScrollOffset;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        private int mAlignSelf = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setAlignSelf(int alignSelf) {
            mAlignSelf = alignSelf;
        }

        public int getAlignSelf() {
            return mAlignSelf;
        }
    }

    /**
     * The direction is stored but never read, so items always run in rows, unlike the library,
     * which also lays out columns.
     */
    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    /**
     * Stored but never read: rows always start at the left, whatever the justify value.
     */
    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int maxRight = getWidth() - getPaddingRight();
        boolean wrap = mFlexWrap != FLEX_WRAP_NONE && getWidth() > 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rowStart = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (wrap && x > getPaddingLeft() && x + w > maxRight) {
                alignRow(rowStart, i, y, rowHeight);
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            layoutDecorated(child, x, y - mScrollOffset, x + w, y - mScrollOffset + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        alignRow(rowStart, getChildCount(), y, rowHeight);
        mContentHeight = y + rowHeight + getPaddingBottom();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mContentHeight - getHeight()));
    }

    /** Moves the items of one row down to the row's middle or bottom, by their own align or the manager's. */
    private void alignRow(int from, int to, int rowTop, int rowHeight) {
        for (int i = from; i < to && i < getChildCount(); i++) {
            View child = getChildAt(i);
            int align = mAlignItems;
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).getAlignSelf() >= 0) {
                align = ((LayoutParams) child.getLayoutParams()).getAlignSelf();
            }
            int free = rowHeight - getDecoratedMeasuredHeight(child);
            int dy = align == AlignItems.CENTER ? free / 2 : align == AlignItems.FLEX_END ? free : 0;
            if (dy != 0) {
                child.offsetTopAndBottom(dy);
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mContentHeight - getHeight());
        int target = Math.max(0, Math.min(max, mScrollOffset + dy));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
