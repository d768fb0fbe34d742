// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a view that takes the page's gesture handler.
package com.taobao.weex.ui.view.gesture;

public interface WXGestureObservable {
    void registerGestureListener(WXGesture wxGesture);
}
