/*
 * Weex container component backed by an Android SwipeRefreshLayout. The page's "refreshing"
 * attribute arrives through setRefreshing, which shows or hides the spinner on the host view.
 */
package com.elveza.moduleh5.weex.component.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * weex "swiperefresh" component: a pull-to-refresh container whose refreshing state the page sets
 */
public class WXSwipeRefreshView extends WXVContainer<SwipeRefreshLayout> {

    public WXSwipeRefreshView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected SwipeRefreshLayout initComponentHostView(@NonNull Context context) {
        // The weex framework calls this factory to create the host view, and the component's
        // children are placed inside that view.
        return new SwipeRefreshLayout(context);
    }

    @WXComponentProp(name = "refreshing")
    public void setRefreshing(boolean refreshing) {
        SwipeRefreshLayout refreshLayout = getHostView();
        // If the host view does not exist yet, the value is dropped rather than stored for later.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }
}
