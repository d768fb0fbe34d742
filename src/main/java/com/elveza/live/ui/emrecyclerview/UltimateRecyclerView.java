/*
 * A FrameLayout with nothing of its own but the four load-mode constants, 0 to 3, which name what
 * UltimateViewAdapter does with its footer when a load ends.
 */
package com.elveza.live.ui.emrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {
    // What UltimateViewAdapter does with its footer when a load ends
    public static final int LOAD_MODE_KEEP_FOOTER = 0;
    public static final int LOAD_MODE_HIDE_FOOTER = 1;
    public static final int LOAD_MODE_HIDE_AND_REFRESH = 2;
    public static final int LOAD_MODE_REFRESH = 3;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
