/*
 * Weex module with one UI-thread method that shows its string argument as a toast through
 * ToastUtil.
 */
package com.elveza.emlive.weex.module.impl;

import com.elveza.live.ui.ToastUtil;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WXUtilModule extends WXModule {
    private static final String TAG = "WXUtilModule";

    @WXModuleAnno(moduleMethod = true, runOnUIThread = true)
    public void showToast(String activityParams) {
        ToastUtil.show(activityParams);
    }

}
