// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the page's gesture handler on a view; with no page script it handles no touch.
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

public class WXGesture implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
