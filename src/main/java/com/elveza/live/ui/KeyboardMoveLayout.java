package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;

public class KeyboardMoveLayout extends FrameLayout {

    /**
     * Evaluated once, when the class loads.
     */
    private final static int keyboardThreshold = DensityUtil.dp2px(100.0f);

    public KeyboardMoveLayout(@NonNull Context context) {
        super(context);
    }

    public KeyboardMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtil.d("bottom " + bottom + " screen height " + ScreenUtils.getScreenHeight() + " 16 " + DensityUtil.dp2px(16.0f));
        // The gap subtracts a 16dp margin. Example: screen 1920 px, margin 48 px, bottom 1000
        // gives a gap of 872. That exceeds a 300 px threshold, so translationY becomes -872.
        if ((ScreenUtils.getScreenHeight() - DensityUtil.dp2px(16.0f) - bottom) > keyboardThreshold) {
            setTranslationY(-ScreenUtils.getScreenHeight() + DensityUtil.dp2px(16.f) + bottom);
        } else {
            // The translation is reset so an earlier shift does not persist. Children are laid out
            // only in this branch.
            setTranslationY(0);
            super.onLayout(changed, left, top, right, bottom);
        }
    }

}
