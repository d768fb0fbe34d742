/*
 * Sets up, from its constructor, a dialog with no title, the fullscreen flag, a transparent
 * background and a window as wide as the default display and as tall as it less the status bar.
 */
package com.elveza.android.kaihu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.util.StatusBarUtil;

public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ColorDrawable dw = new ColorDrawable(0);
        this.getWindow().setBackgroundDrawable(dw);
        this.getWindow().getDecorView().setBackgroundColor(0);

        Window window = this.getWindow();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        // For a 1920-pixel display and a status bar height of 72, the window height comes out as
        // 1848.
        lp.height = (int) (display.getHeight() * 1.0 - StatusBarUtil.getStatusBarHeight(getContext()));
        lp.width = (int) (display.getWidth() * 1.0);
        window.setAttributes(lp);
    }

}
