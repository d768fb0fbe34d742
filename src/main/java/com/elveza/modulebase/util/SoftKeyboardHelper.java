/*
 * Keeps the activity's content frame exactly as tall as the bottom edge of the window's visible
 * area. It re-checks on every global layout pass, so the frame shrinks when part of the window is
 * covered, such as by the soft keyboard, and grows back afterwards.
 */
package com.elveza.modulebase.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardHelper {
    private View contentView;
    private ViewGroup.LayoutParams contentLayoutParams;

    private int lastVisibleHeight;

    /**
     * Below API 19 nothing is attached. The new instance is referenced only by the listener it
     * registers, so the caller need not keep it.
     */
    public static void attach(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            new SoftKeyboardHelper(activity);
        }
    }

    private SoftKeyboardHelper(Activity activity) {
        contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int height = getVisibleHeight();
        // Setting the height and requesting layout triggers another global layout pass; comparing
        // with the last height stops that from repeating endlessly.
        if (height != lastVisibleHeight) {
            contentLayoutParams.height = height;
            contentView.requestLayout();
            lastVisibleHeight = height;
        }
    }

    /**
     * 获取可视区域底部位置，即可视区域高度
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
