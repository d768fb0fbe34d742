/*
 * Exposes a showToast method to Weex scripts that shows the given text through ToastUtil on the UI
 * thread.
 */
package com.elveza.moduleh5.weex.module.impl;

import com.elveza.live.ui.ToastUtil;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

/**
 * h5基础模块相关的类
 */
public class WXUtilModule extends WXModule {

    private static final String TAG = "WXUtilModule";

    /**
     * 展示toast
     */
    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void showToast(String text) {
        ToastUtil.show(text);
    }
}
