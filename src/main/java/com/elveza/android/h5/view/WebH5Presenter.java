/*
 * Declares the events a web page container forwards to its presenter: lifecycle, activity results,
 * page start, finish and title, URL loads and JavaScript prompts. The two boolean methods mirror
 * the same-named Android WebView hooks, which report whether the event was consumed.
 */
package com.elveza.android.h5.view;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * 网页容器的Presenter：生命周期、页面加载与JS调用
 */
public interface WebH5Presenter {

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onResume();

    void onPause();

    void onDestroy();

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onLoadUrl(String url);

    boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

    void onReceivedTitle(WebView webView, String title);

    boolean shouldOverrideUrlLoading(String url);
}
