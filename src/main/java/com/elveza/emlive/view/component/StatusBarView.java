/*
 * Adds nothing to View: it has no drawing or sizing of its own, and both constructors only pass
 * their arguments to View.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 沉浸式状态栏视图
 */

public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
