/*
 * A Weex div container whose host view is a plain frame layout with a clickable background
 * drawable, so the children that WXDiv lays out sit on a surface with press feedback.
 */
package com.elveza.emlive.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * 带点击效果的 Div 容器
 */

public class ClickView extends WXDiv {

    public ClickView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // Boolean.FALSE unboxes to false, so this branch never runs; it only keeps a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.bg_white_click);
        return frameLayout;
    }
}
