/*
 * Weex slider component that adds no behaviour of its own: both constructors end in the WXSlider
 * constructor, so all slider logic comes from the parent class.
 */
package com.elveza.emlive.weex.component;

import cn.jiajixin.nuwa.Hack;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXSlider;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 新 Slider
 *
 */

public class WXNewSlider extends WXSlider {

    /**
     * The instanceId argument is ignored; this overload only forwards to the three-argument
     * constructor.
     */
    @Deprecated
    public WXNewSlider(WXSDKInstance instance, WXDomObject node, WXVContainer parent,String instanceId){
        this(instance,node,parent);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WXNewSlider(WXSDKInstance instance, WXDomObject node, WXVContainer parent){
        super(instance, node, parent);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
