/*
 * Weex component that hosts a spinning progress wheel in a frame layout and lets script set its
 * bar color, bar width and size. When the host view is built, the wheel is created, its radius
 * fill is switched on through reflection, and it starts spinning, so it animates before any prop
 * arrives. All prop setters act on that wheel. Width and height are kept separately so that each
 * rebuilds the layout params with the latest value of the other.
 */
package com.elveza.moduleh5.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.elveza.moduleh5.R;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.lang.reflect.Field;

public class WXProgressWheel extends WXDiv {

    /**
     * These act as the other dimension until both props arrive, so a width of 80 on its own gives
     * 80 by 50.
     */
    private static int DEFAULT_HEIGHT = 50;
    private static int DEFAULT_WIDTH = 50;
    private int mHeight = DEFAULT_HEIGHT;
    private int mWidth = DEFAULT_WIDTH;
    private ProgressWheel mProgressWheel;

    public WXProgressWheel(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        mProgressWheel = new ProgressWheel(context);
        // The private fillRadius field is set through reflection. If the field is missing or
        // cannot be set, the exception is printed and the wheel keeps its default while still
        // spinning.
        try {
            Field fillRadius = mProgressWheel.getClass().getDeclaredField("fillRadius");
            fillRadius.setAccessible(true);
            fillRadius.set(mProgressWheel, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressWheel.spin();
        frameLayout.addView(mProgressWheel);
        return frameLayout;
    }

    @WXComponentProp(name = "barcolor")
    public void setBarColor(String barcolor) {
        // Four names map to app color resources. Any other value is used only if it contains a #,
        // and parsing starts at the first #, so color:#3366FF yields #3366FF. An unparseable color
        // is printed and ignored, and a value with no # changes nothing.
        switch (barcolor) {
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
                if (barcolor.contains("#")) {
                    int index = barcolor.indexOf("#");
                    String tmpColor = barcolor.substring(index);
                    try {
                        int color = Color.parseColor(tmpColor);
                        mProgressWheel.setBarColor(color);
                    } catch (IllegalArgumentException ee) {
                        ee.printStackTrace();
                    }
                }
                break;
        }

    }

    @WXComponentProp(name = "barwidth")
    public void setBarWidth(int barwidth) {
        mProgressWheel.setBarWidth(barwidth);
    }

    @WXComponentProp(name = "width")
    public void setWidth(int value) {
        mWidth = value;
        mProgressWheel.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    @WXComponentProp(name = "height")
    public void setHeight(int value) {
        mHeight = value;
        mProgressWheel.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }

}
