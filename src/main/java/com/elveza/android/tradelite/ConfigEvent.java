package com.elveza.android.tradelite;

import android.webkit.JavascriptInterface;

/**
 * 插件网页可调用的配置接口
 */
public interface ConfigEvent {

    /** 网页下发新的应用配置(JSON)，页面按新配置重建 */
    @JavascriptInterface
    void updateConfig(String json);
}
