/*
 * Places a dialog window along the bottom edge of the screen and tells an optional listener when
 * it is shown or hidden. The constructor applies the window attributes right after super(), taking
 * size and dimming from overridable getters. Show, hide, cancel and dismiss each run the dialog's
 * own version first and then notify the listener.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的dialog统一几个参数，修改可在子类实现。
 */

public abstract class BaseBottomDialog extends AppCompatDialog {

    private VisibilityListener visibilityListener;

    public BaseBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        applyWindowParams(context);
    }

    /**
     * This runs from the constructor, so any override of it or of the getters runs before subclass
     * fields are set and must not read subclass state.
     */
    @CallSuper
    protected void applyWindowParams(Context context) {
        setCanceledOnTouchOutside(true);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();

        lp.width = getWidthParam();
        lp.height = getHeightParam();
        lp.gravity = Gravity.BOTTOM;

        lp.dimAmount = getDimAmount();//0代表后面没有全屏背景，不会弹出遮罩
        lp.alpha = 0.7f;//透明度
        w.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        notifyVisibility(true);
    }

    @Override
    public void hide() {
        super.hide();
        notifyVisibility(false);
    }

    @Override
    public void cancel() {
        super.cancel();
        notifyVisibility(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        notifyVisibility(false);
    }

    /**
     * By default the window is full width and as tall as its content. Subclasses override these
     * three getters to change the size or the dimming.
     */
    protected int getWidthParam() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getHeightParam() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected float getDimAmount() {
        return 0f;
    }

    /**
     * If no listener is set, this does nothing. True calls onShown and false calls onHidden.
     */
    private void notifyVisibility(boolean visible) {
        if (visibilityListener != null) {
            if (visible) {
                visibilityListener.onShown();
            } else {
                visibilityListener.onHidden();
            }
        }
    }

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

}
