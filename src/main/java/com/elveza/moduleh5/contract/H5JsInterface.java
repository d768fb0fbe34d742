/*
 * Declares the Java methods a WebView page can call from JavaScript. Each is annotated
 * @JavascriptInterface, which the platform requires for a method to be reachable from JavaScript
 * on API 17 and above. Most take a single JSON string. emH5LoadingSucc has two overloads, with and
 * without a title.
 */
package com.elveza.moduleh5.contract;

import android.webkit.JavascriptInterface;

/**
 * 功能描述：h5中的行为都是以 method 的粒度暴露的
 */
public interface H5JsInterface {


    @JavascriptInterface
    void openSpecifiedPage(String json);

    //日志上传
    @JavascriptInterface
    void emH5UploadLog(String json);

    @JavascriptInterface
    void emDecodeVideoAddress(String json);

    @JavascriptInterface
    void emH5SaveFile(String json);

    @JavascriptInterface
    void emH5UpLoadVideo(String json);

    @JavascriptInterface
    void emH5CloseWithResult(String json);

    @JavascriptInterface
    void emH5toOpenLocalPage(String json);

    @JavascriptInterface
    void emliveQQlogin(String json);

    @JavascriptInterface
    void emH5LoadingSucc();

    @JavascriptInterface
    void emH5AuthPhoneBindSuccess(String code);

    @JavascriptInterface
    void emH5LoadingSucc(String title);

    //横竖屏切换
    @JavascriptInterface
    void emWindowOrientation(String json);

    //控制顶部按钮的展示隐藏
    @JavascriptInterface
    void emH5TopBtnNeed(String json);

    //控制标题显示隐藏
    @JavascriptInterface
    void emTitleVisibility(String json);
}
