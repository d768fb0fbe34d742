package com.elveza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;

public class KeyboardLayout extends FrameLayout {
    /**
     * Evaluated once, when the class loads.
     */
    private final static int keyboardThreshold = DensityUtil.dp2px(100.0f);

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If the space between this layout's bottom and the screen height exceeds 100dp, children are
     * not laid out again. They keep their last positions instead of being squeezed into the
     * shorter space.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if ((ScreenUtils.getScreenHeight() - bottom) > keyboardThreshold) {
            //do nothing
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
