/*
 * Weex div component whose host view is a plain frame layout with a clickable-state drawable as
 * its background, so it lays out like a div but shows pressed feedback; all other div behaviour is
 * inherited unchanged.
 */
package com.elveza.moduleh5.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.moduleh5.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * 给Div添加背景资源，增加点击态
 */

public class ClickView extends WXDiv {

    public ClickView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout clickView = new WXFrameLayout(context);
        // 设置background为可点击态
        clickView.setBackgroundResource(R.drawable.bg_white_click);
        return clickView;
    }
}
