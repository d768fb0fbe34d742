/*
 * Adds spacing around items in a RecyclerView grid of three columns. Outer columns get the full
 * margin at the edges, inner gaps are split, every item gets a top margin, and the last row gets a
 * bottom margin. It applies only when the adapter is a BaseQuickAdapter with non-null data.
 */
package com.elveza.modulebase.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ThreeColumnItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public ThreeColumnItemDecoration(int margin) {
        this.margin = margin;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view); // item position
        // The cast assumes the grid is laid out by a GridLayoutManager.
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex(); // item column
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof BaseQuickAdapter) || ((BaseQuickAdapter) parent.getAdapter()).getData() == null)
            return;
        int itemCount = ((BaseQuickAdapter) parent.getAdapter()).getData().size();
        if (itemCount > 0) {
            // With margin 30, column 0 gets 30 left and 10 right, column 1 gets 20 and 20, and
            // column 2 gets 10 and 30. Each gap between neighbours totals 30, the same as the
            // edges.
            if (column == 0) {
                outRect.left = margin;
                outRect.right = margin / 3;
            } else if (column == 1) {
                outRect.left = margin * 2 / 3;
                outRect.right = margin * 2 / 3;
            } else {
                outRect.left = margin / 3;
                outRect.right = margin;
            }
            outRect.top = margin;
            // This is the size of the last row: 7 items give 1, so only position 6 gets a bottom
            // margin, while 9 items give 3, covering positions 6 to 8.
            int tempItemCount = itemCount % 3 == 0 ? 3 : itemCount % 3;
            if (itemCount - pos <= tempItemCount) {
                outRect.bottom = margin;
            }
        }
    }
}
