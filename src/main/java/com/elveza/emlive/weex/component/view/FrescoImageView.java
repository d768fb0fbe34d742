/*
 * Image view built on Fresco's SimpleDraweeView that also lets Weex attach a gesture handler.
 * registerGestureListener stores one WXGesture, and onTouchEvent forwards each touch to it after
 * the normal view handling.
 */
package com.elveza.emlive.weex.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.jiajixin.nuwa.Hack;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

/**
 * Support fresco
 */

public class FrescoImageView extends SimpleDraweeView implements WXGestureObservable {

    private WXGesture wxGesture;

    public FrescoImageView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        // A later call replaces the stored listener, and passing null turns forwarding off.
        this.wxGesture = wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handles the event first, and the gesture receives it whatever that result
        // was; because the results are ORed, the event counts as consumed if either returned true.
        boolean result = super.onTouchEvent(event);
        if (wxGesture != null) {
            result |= wxGesture.onTouch(this, event);
        }
        return result;
    }
}
