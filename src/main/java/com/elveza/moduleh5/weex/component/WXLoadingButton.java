/*
 * Weex component that puts a loading button inside a frame-layout host. Props from script switch
 * it between spinner and text, and set its text, loading text, text size, spinner color, radius
 * and size. The button is created and given accent colors when the host view is built, and every
 * prop setter uses it, so props depend on that build having run. Width and height are stored
 * separately so that either prop can rebuild the button's layout params with the latest value of
 * the other.
 */
package com.elveza.moduleh5.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.live.ui.LoadingButton;
import com.elveza.moduleh5.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXLoadingButton extends WXDiv {

    /**
     * These defaults fill in whichever dimension has not been set yet, so setting only width 200
     * gives the button 200 by 48.
     */
    private static int DEFAULT_HEIGHT = 48;
    private static int DEFAULT_WIDTH = 112;
    private int mHeight = DEFAULT_HEIGHT;
    private int mWidth = DEFAULT_WIDTH;
    private LoadingButton mLoadingButton;

    public WXLoadingButton(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        mLoadingButton = new LoadingButton(context);
        mLoadingButton.setBackgroundResource(R.drawable.shape_msg_view_board);
        mLoadingButton.setButtonTextColor(R.color.colorAccent);
        mLoadingButton.setProgressBarColor(R.color.colorAccent);
        mLoadingButton.setGravity(Gravity.CENTER);
        frameLayout.addView(mLoadingButton);
        return frameLayout;
    }

    @WXComponentProp(name = "loading")
    public void showLoading(String loading) {
        // Prop values arrive as strings. Only the exact values true and false change state;
        // anything else leaves the button as it is.
        if ("true".equals(loading)) {
            mLoadingButton.showLoading();
            LogUtil.d("loading", "show loading true");
        } else if ("false".equals(loading)) {
            mLoadingButton.showButtonText();
            LogUtil.d("loading", "show loading false");
        }
    }

    @WXComponentProp(name = "progressbarcolor")
    public void setProgressBarColor(String value) {
        // Only white and blue map to colors; any other value leaves the spinner color unchanged.
        switch (value) {
            case "white":
                mLoadingButton.setProgressBarColor(R.color.white);
                break;
            case "blue":
                mLoadingButton.setProgressBarColor(R.color.colorAccent);
                break;
            default:
                break;
        }
    }

    @WXComponentProp(name = "progressradius")
    public void setProgressRadius(int value) {
        mLoadingButton.setProgressAttributes(value, 0);
    }

    @WXComponentProp(name = "textsize")
    public void setTextSize(int value) {
        mLoadingButton.setTextSize(value);
    }

    @WXComponentProp(name = "text")
    public void setText(String text) {
        mLoadingButton.setText(text);
    }

    @WXComponentProp(name = "loadingtext")
    public void setLoadingText(String text) {
        mLoadingButton.setLoadingText(text);
    }

    @WXComponentProp(name = "width")
    public void setWidth(int value) {
        // Sizes go straight into FrameLayout.LayoutParams, so they are pixel values inside the
        // host frame.
        mWidth = value;
        mLoadingButton.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    @WXComponentProp(name = "height")
    public void setHeight(int value) {
        mHeight = value;
        mLoadingButton.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }


}
