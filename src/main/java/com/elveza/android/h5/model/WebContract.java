/*
 * Declares the methods a page may call through the prompt bridge; JsBridgeDispatcher matches them
 * by name and argument count. Several names have overloads of different arity or type, such as
 * goWhere with zero or one argument and emH5ShareNeed taking an int or a String, and the
 * dispatcher tries the non-String overload first. Every method returns void, so a successful call
 * confirms the prompt with no value.
 */
package com.elveza.android.h5.model;

import android.webkit.JavascriptInterface;

/**
 * 通用网页JS桥：网页通过 prompt(方法名, 参数) 调用的方法
 */
public interface WebContract {

    @JavascriptInterface
    void emH5GetLoginStatus(String params);

    @JavascriptInterface
    void emH5NativeLogin(String params);

    @JavascriptInterface
    void h5GetModuleInfo(String jsonStr);

    @JavascriptInterface
    void onShareClicked(String data);

    /**
     * Chosen when the page passes four parameters; with one parameter the single-string form below
     * is used.
     */
    @JavascriptInterface
    void onWebShareClicked(String title, String desc, String url, String img);

    @JavascriptInterface
    void onWebShareClicked(String data);

    @JavascriptInterface
    void emH5WeChatAuth(String data);

    @JavascriptInterface
    void emH5Title(String json);

    @JavascriptInterface
    void emH5ShareNeed(int data);

    @JavascriptInterface
    void emH5ShareNeed(String json);

    @JavascriptInterface
    void emH5toNativeAlterView(String data);

    @JavascriptInterface
    void goWhere(String data);

    @JavascriptInterface
    void goWhere();

    @JavascriptInterface
    void emH5ClipBoard(String str);

    @JavascriptInterface
    void getDeviceInfo(String data);

    @JavascriptInterface
    void emH5Close(String jsonStr);

    @JavascriptInterface
    void emH5Close();

    @JavascriptInterface
    void jsGetAppInfo(String params);

    @JavascriptInterface
    void jsGetAppInfo();

    @JavascriptInterface
    void callTel(String telNum);

    @JavascriptInterface
    void emH5GetLocation(String json);

    @JavascriptInterface
    void emH5NativeSms(String json);

    @JavascriptInterface
    void emH5toOpenApp(String json);

    @JavascriptInterface
    void emH5UploadPhoto(String json);

    @JavascriptInterface
    void emH5ScreenShot(String json);

    @JavascriptInterface
    void getAppInfo(String json);
}
