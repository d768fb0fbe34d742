/*
 * Delegates disabling the view for millis to ClickUtil.disableFor.
 */
package com.elveza.android.util.haitunutil;

import android.view.View;

public class RepeatClickUtil {

    public static void disable(View view, int millis) {
        ClickUtil.disableFor(view, millis);
    }
}
