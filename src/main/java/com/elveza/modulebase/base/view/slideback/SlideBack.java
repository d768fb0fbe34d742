package com.elveza.modulebase.base.view.slideback;

import android.app.Activity;

/**
 * @desc : 滑动返回的入口
 */
public class SlideBack {

    private final Activity activity;

    private final SlideConfig config;

    private SlideBack(Activity activity, SlideConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * Wraps the activity's content so that a swipe from the left edge drags it away and, once
     * dragged past the configured percent, finishes the activity.
     */
    public static SlideBackHelper attach(Activity activity, SlideConfig config, SlideBackListener listener) {
        SlideBackHelper helper = new SlideBackHelper(new SlideBack(activity, config), listener);
        helper.attach();
        return helper;
    }

    public Activity getActivity() {
        return activity;
    }

    public SlideConfig getConfig() {
        return config;
    }
}
