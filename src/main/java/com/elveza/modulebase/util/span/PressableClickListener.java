/*
 * Contract for spans that track a pressed state and handle clicks.
 */
package com.elveza.modulebase.util.span;

import android.view.View;

public interface PressableClickListener {
    void setPressed(boolean pressed);
    void onClick(View view);
}
