/*
 * Weex container that wraps a LoadingButton in a frame layout and maps Weex properties onto it.
 * The loading flag switches between spinner and label, and other properties set colors, text,
 * progress radius and size. initComponentHostView builds the button and stores it in
 * mLoadingButton, which every property setter uses, so the setters rely on the host view existing
 * first. Width and height are kept in two fields so that each size setter can rebuild the layout
 * params with the latest value of both.
 */
package com.elveza.emlive.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

/**
 * Loading button
 */

public class WXLoadingButton extends WXDiv {

    /**
     * Fallback size in pixels for FrameLayout.LayoutParams, used until the width or height
     * property arrives.
     */
    private static int DEFAULT_HEIGHT = 48;
    private static int DEFAULT_WIDTH = 112;
    private LoadingButton mLoadingButton;
    private int mHeight = DEFAULT_HEIGHT;
    private int mWidth = DEFAULT_WIDTH;

    static {
        // The condition is always false, so this block never prints; the same guard appears in
        // each constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public WXLoadingButton(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
    public void showLoading(String show) {
        // Only the exact strings "true" and "false" change state; any other value, including null,
        // leaves the button as it is.
        if ("true".equals(show)) {
            mLoadingButton.showLoading();
            LogUtil.d("loading", "show loading true");
        } else if ("false".equals(show)) {
            mLoadingButton.showButtonText();
            LogUtil.d("loading", "show loading false");
        }
    }

    @WXComponentProp(name = "progressbarcolor")
    public void setProgressBarColor(String type) {
        // Unknown names fall to the default branch and keep the current color, which starts as
        // colorAccent from initComponentHostView.
        switch (type) {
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
    public void setProgressRadius(int radius) {
        mLoadingButton.setProgressAttributes(radius, 0);
    }

    @WXComponentProp(name = "textsize")
    public void setTextSize(int size) {
        mLoadingButton.setTextSize(size);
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
    public void setWidth(int width) {
        // Example: height 60 then width 200 gives params of 200 by 60; if height was never set,
        // the default 48 applies, giving 200 by 48.
        mWidth = width;
        mLoadingButton.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }

    @WXComponentProp(name = "height")
    public void setHeight(int height) {
        mHeight = height;
        mLoadingButton.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
    }
}
