/*
 * Behaves exactly like the stock Weex slider and adds no props or views. Whichever constructor
 * Weex calls, the instanceId string is dropped and the same three-argument setup runs.
 */
package com.elveza.moduleh5.weex.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXSlider;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 保留已废弃的四参数构造方法，转调三参数构造方法
 */
public class WXNewSlider extends WXSlider {

    @Deprecated
    public WXNewSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId) {
        this(instance, dom, parent);
    }

    public WXNewSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
    
}
