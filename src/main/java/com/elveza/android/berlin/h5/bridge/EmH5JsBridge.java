/*
 * Methods exposed to page JavaScript through @JavascriptInterface; most take one JSON string that
 * the implementing presenter parses, while getUserPermissions and emactivation take nothing.
 * WebView runs such calls on its bridge thread, not the UI thread.
 */
package com.elveza.android.berlin.h5.bridge;

import android.webkit.JavascriptInterface;

public interface EmH5JsBridge {

    @JavascriptInterface
    void emH5bind(String json);

    @JavascriptInterface
    void emH5addV(String json);

    @JavascriptInterface
    void emH5ToNativePage(String json);

    @JavascriptInterface
    void bindPhoneSuccess(String json);

    @JavascriptInterface
    void updateinfoSuccess(String json);

    @JavascriptInterface
    void logEvent(String json);

    @JavascriptInterface
    void emH5ReloadData(String json);

    @JavascriptInterface
    void emH5DisplayRemindBar(String json);

    @JavascriptInterface
    void getUserPermissions();

    @JavascriptInterface
    void emactivation();

}
