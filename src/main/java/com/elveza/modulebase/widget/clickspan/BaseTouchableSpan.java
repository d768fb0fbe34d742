package com.elveza.modulebase.widget.clickspan;

import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.modulebase.util.span.PressableClickListener;

/**
 * A clickable span that draws a pressed state while touched; a click goes to onSpanClick.
 */
public abstract class BaseTouchableSpan extends ClickableSpan implements PressableClickListener {

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    public abstract void onSpanClick(View widget);
}
