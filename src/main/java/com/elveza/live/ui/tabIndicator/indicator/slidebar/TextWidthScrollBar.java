/*
 * Sizes the indicator bar to the title text of the tabs. While pages scroll, it blends the
 * measured text widths of the current tab and the next tab. When no width has been computed yet,
 * it measures the current tab on demand. Tab views come from the TabIndicator and are either a
 * TextView or a group whose first child is one.
 */
package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.tabIndicator.indicator.TabIndicator;

public class TextWidthScrollBar extends BaseScrollBar {
    private TabIndicator tabIndicator;
    private int currentWidth = 0;
    /**
     * This is subtracted from every measured text width. It is 10dp converted to pixels.
     */
    private final int padding = DensityUtil.dip2px(10.0F);

    public TextWidthScrollBar(Context context, TabIndicator tabIndicator, @DrawableRes int backgroundRes, int width) {
        super(context, backgroundRes, width);
        this.tabIndicator = tabIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (getTabView(position) != null) {
            int width1 = measureTextWidth(getTabView(position)) - padding;
            int width2 = 0;

            if (getTabView(position + 1) != null) {
                width2 = measureTextWidth(getTabView(position + 1)) - padding;
            }
            // This is a linear blend. With width1 200, width2 100 and offset 0.25, the result is
            // 200*0.75 + 100*0.25 = 175. When there is no next tab, width2 stays 0.
            currentWidth = (int) (width1 * (1f - positionOffset) + width2 * positionOffset);
            LogUtil.i("readWidth " + currentWidth + "  position  " + position + " position Offset " + positionOffset + "  " +
                    "\nwidth1 "+width1+"   width2 "+width2);
        }
    }

    @Override
    public int getHeight(int defaultHeight) {
        // Measures only when no width is known yet and an adapter exists. The value returned is
        // currentWidth, and defaultHeight is not used.
        if (currentWidth == 0 && tabIndicator.getAdapter() != null) {
            TextView view = getTabView(tabIndicator.getCurrentItem());
            if (view != null) {
                currentWidth = measureTextWidth(view) - padding;
            }
        }
        LogUtil.i("readWidth " + currentWidth);

        return currentWidth;
    }

    protected TextView getTabView(int position) {
        View view = tabIndicator.getItemView(position);
        if (view == null) {
            return null;
        } else {
            // A non-TextView item is cast to ViewGroup, and its first child is taken as the title.
            return view instanceof TextView ? (TextView) view : (TextView) ((ViewGroup) view).getChildAt(0);
        }
    }

    private int measureTextWidth(TextView textView) {
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        TextPaint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adds the left bearing to the bounds width, which gives the right edge of the text
        // bounds.
        int width = bounds.left + bounds.width();
        return width;
    }
}
