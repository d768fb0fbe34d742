/*
 * Builds a popup whose content view is inflated from a layout id supplied by the subclass, then
 * runs the subclass init hook. getRootView returns that inflated view.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 根据Layout Id自动初始化内容，子类实现{@link #getLayoutId()}和{@link #init()}.
 * <p>构造时先调用{@link #initContent()}，再调用{@link #init()}.
 */
public abstract class BasePopupWindow extends PopupWindow{

    private LayoutInflater mInflater;
    protected View mContentView;

    public BasePopupWindow(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        initContent();
        init();
    }

    public View getRootView() {
        return mContentView;
    }

    /**
     * Inflating with a null parent means the attributes on the layout's root element are dropped.
     */
    protected void initContent() {
        mContentView = mInflater.inflate(getLayoutId(), null);
        setContentView(mContentView);
    }

    protected abstract int getLayoutId();

    protected abstract void init();

}
