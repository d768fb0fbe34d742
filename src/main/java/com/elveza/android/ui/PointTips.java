/*
 * Row of page dots, centred horizontally. setPointSize rebuilds one ImageView per page, and
 * refresh draws the dot at current with the selected image and the rest with the normal one.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.R;
import com.elveza.android.util.DimensUtil;

/**
 * 翻页的圆点指示：一页一个点，当前页的点用选中图
 */
public class PointTips extends LinearLayout {

    private int resPointNormal = R.drawable.graydot;
    private int resPointSelected = R.drawable.whitedot;
    /**
     * Kept within the dot count by setPointSize and setCurrent.
     */
    private int current = 0;

    public PointTips(Context context) {
        this(context, null);
    }

    public PointTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setResPointNormal(int resId) {
        // Calls refresh so the new drawable shows on existing dots at once.
        resPointNormal = resId;
        refresh();
    }

    public void setResPointSelected(int resId) {
        resPointSelected = resId;
        refresh();
    }

    /** 点的个数 */
    public void setPointSize(int size) {
        removeAllViews();
        // 3 dp on each side leaves 6 dp between adjacent dots.
        int margin = DimensUtil.dp(3.0F);
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(point, params);
        }
        // A shrink resets a now out-of-range index: current 4 with size 3 becomes 0, and size 0
        // also leaves current 0.
        if (current >= size) {
            current = 0;
        }
        refresh();
    }

    /** 当前页；超出点数时不变 */
    public void setCurrent(int index) {
        // An index outside 0 to dot count minus 1 is ignored.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        current = index;
        refresh();
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Casts every child to ImageView; setPointSize is the only method here that adds children.
     */
    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == current ? resPointSelected : resPointNormal);
        }
    }
}
