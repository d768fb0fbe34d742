/*
 * JavaScript-callable hooks to open another app, keep or drop native title and back handling, set
 * captions and return base info.
 */
package com.elveza.android.berlin.h5.bridge;

import android.webkit.JavascriptInterface;

public interface TitleBridge {

    @JavascriptInterface
    void JsOpenTTFundApp();

    @JavascriptInterface
    void JsKeepOriginalBehavior(boolean isKeepTitle, boolean isKeepGoBack);

    @JavascriptInterface
    void onTitleRefreshed(String caption, String subCaption);

    @JavascriptInterface
    String jsGetBaseInfo();

}
