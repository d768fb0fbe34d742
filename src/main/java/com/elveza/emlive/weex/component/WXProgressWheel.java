/*
 * Weex container that hosts a ProgressWheel spinner in a frame layout and maps Weex properties to
 * its bar color, bar width and size. initComponentHostView creates the wheel, sets its fillRadius
 * field through reflection, stops it spinning and stores it in mProgressWheel, which every setter
 * uses afterwards. Width and height are kept in fields so that each size setter rebuilds the
 * layout params with both current values.
 */
package com.elveza.emlive.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.lang.reflect.Field;

/**
 * Spin Progress
 */

public class WXProgressWheel extends WXDiv {

    private static int DEFAULT_HEIGHT = 50;
    private static int DEFAULT_WIDTH = 50;
    private ProgressWheel mProgressWheel;
    private int mHeight = DEFAULT_HEIGHT;
    private int mWidth = DEFAULT_WIDTH;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WXProgressWheel(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        mProgressWheel = new ProgressWheel(context);
        try {
            // fillRadius is looked up by name through reflection; if the field is missing or
            // cannot be set, the exception is printed and the wheel keeps its default instead of
            // failing creation.
            Field fillRadius = mProgressWheel.getClass().getDeclaredField("fillRadius");
            fillRadius.setAccessible(true); //若为private属性则需这句代码
            fillRadius.set(mProgressWheel, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping right after creation means the wheel starts out not spinning.
        mProgressWheel.stopSpinning();
        frameLayout.addView(mProgressWheel);
        return frameLayout;
    }

    @WXComponentProp(name = "barcolor")
    public void setBarColor(String color) {
        // Named colors map to app color resources resolved against the component's context; any
        // other value is tried as a color string only if it contains '#'.
        switch (color) {
            case "white":
                mProgressWheel.setBarColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case "blue":
                mProgressWheel.setBarColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
                break;
            case "black":
                mProgressWheel.setBarColor(ContextCompat.getColor(getContext(), R.color.black));
                break;
            case "home_red":
                mProgressWheel.setBarColor(ContextCompat.getColor(getContext(), R.color.home_red));
                break;
            default:
                if (color.contains("#")) {
                    // Everything from the first '#' onward is parsed, so a prefix is dropped:
                    // "x#FF0000" parses "#FF0000". A string that Color.parseColor rejects is
                    // printed and the bar color stays unchanged.
                    String colorPrefix = color.substring(color.indexOf("#"));
                    try {
                        int colorInt = Color.parseColor(colorPrefix);
                        mProgressWheel.setBarColor(colorInt);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @WXComponentProp(name = "barwidth")
    public void setBarWidth(int barWidth) {
        mProgressWheel.setBarWidth(barWidth);
    }

    @WXComponentProp(name = "width")
    public void setWidth(int width) {
        // Same pattern as height: width 80 with no height set gives 80 by the 50-pixel default.
        mWidth = width;
        mProgressWheel.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    @WXComponentProp(name = "height")
    public void setHeight(int height) {
        mHeight = height;
        mProgressWheel.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }
}
