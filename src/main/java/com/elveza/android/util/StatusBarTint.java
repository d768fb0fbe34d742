/*
 * Places a colored view behind a translucent status bar on KitKat and later. The first enable sets
 * FLAG_TRANSLUCENT_STATUS and adds a view as high as the status bar to the top of the decor view.
 * Later calls only toggle that view's visibility, and setStatusBarTintColor paints it. Below
 * KitKat nothing is created, so the color call has no effect.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下面垫一层着色的 view（KitKat 起）
 */
public class StatusBarTint {

    private final Activity activity;
    private View tintView;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The view is created only once. Disabling hides it with GONE but leaves it in the decor
        // and leaves the translucent flag set.
        if (enabled && tintView == null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            tintView = new View(activity);
            tintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight(activity), android.view.Gravity.TOP));
            decor.addView(tintView);
        }
        if (tintView != null) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing until setStatusBarTintEnabled(true) has created the view, so enable the tint
     * first.
     */
    public void setStatusBarTintColor(int color) {
        if (tintView != null) {
            tintView.setBackgroundColor(color);
        }
    }
}
