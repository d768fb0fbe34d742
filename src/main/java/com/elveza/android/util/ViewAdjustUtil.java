/*
 * Forwards the context and views unchanged to StatusBarUtil.fitStatusBar.
 */
package com.elveza.android.util;

import android.content.Context;
import android.view.View;

public class ViewAdjustUtil {

    /** 透明状态栏下，把这些 View 下移一个状态栏高度 */
    public static void adjust(Context context, View[] views) {
        StatusBarUtil.fitStatusBar(context, views);
    }
}
