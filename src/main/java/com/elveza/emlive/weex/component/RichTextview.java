/*
 * A Weex component backed by one TextView. Its "tel" property turns the given text into a single
 * link over the whole string, pointing to a tel: URI built from that same text. The host view gets
 * link movement handling, so a tap on the span opens the URI.
 */
package com.elveza.emlive.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * 可设置 ClickSpan
 */

public class RichTextview extends WXComponent {

    public RichTextview(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
        super(instance, dom, parent, lazy);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        final TextView v = new TextView(context);
        // Without LinkMovementMethod a URLSpan is still drawn, but taps are not dispatched to it.
        v.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @WXComponentProp(name = "tel")
    public void setTelLink(String text) {
        SpannableString spannableString = new SpannableString(text);
        // The span runs from index 0 to text.length(), so "12345" becomes one span over all five
        // characters linking to tel:12345; the exclusive flags keep text inserted at either edge
        // outside the link.
        spannableString.setSpan(new URLSpan("tel:" + text), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) getHostView()).setText(spannableString);
    }
}
