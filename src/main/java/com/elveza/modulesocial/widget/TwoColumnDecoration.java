/*
 * Spaces items in a two-column grid fed by a BaseQuickAdapter. An optional header at position 0
 * gets side and top margins. Grid cells get the full margin on their outer side and half on their
 * inner side, so the gap between the columns also equals the margin. Every cell gets a top margin,
 * and cells in the last row also get a bottom margin.
 */
package com.elveza.modulesocial.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TwoColumnDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public TwoColumnDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // The cast assumes the RecyclerView uses a GridLayoutManager.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        if (position == 0 && ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount() != 0) {
            outRect.left = margin;
            outRect.right = margin;
            outRect.top = margin;
        } else {
            if(((BaseQuickAdapter) parent.getAdapter()).getData() == null){
                return;
            }
            int dataSize = ((BaseQuickAdapter) parent.getAdapter()).getData().size();
            if (spanIndex == 0) {
                outRect.left = margin;
                outRect.right = margin / 2;
            } else {
                outRect.left = margin / 2;
                outRect.right = margin;
            }
            outRect.top = margin;
            // The last row holds 2 cells for an even count and 1 for an odd count. Example: 5
            // items after one header sit at positions 1 to 5, the limit is 1 − 1 = 0, and only
            // position 5 (5 − 5 = 0) gets a bottom margin.
            int lastSize = dataSize % 2 == 0 ? 2 : (dataSize % 2);
            if(dataSize - position <= lastSize - ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount()){
                outRect.bottom = margin;
            }
        }
    }
}
