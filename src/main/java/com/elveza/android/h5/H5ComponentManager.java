/*
 * Keeps the ordered list of presenters for one web page and passes page events on to them. The
 * constructor builds the common presenter for the view and puts it first, and registered bridge
 * presenters follow in registration order. Lifecycle and page callbacks reach every presenter in
 * that order. A JS prompt or a URL override stops at the first presenter that returns true, so the
 * common presenter always gets the first chance.
 */
package com.elveza.android.h5;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.view.WebH5View;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页容器的Presenter集合：通用Presenter在最前，页面注册的JS桥依次在后；
 * 页面事件转给每个Presenter，JS调用交给第一个能处理的Presenter
 */
public class H5ComponentManager {

    /**
     * Held apart from the list so getCommonWebPresenter can return it directly; it is also element
     * 0 of presenters.
     */
    private final CommonWebPresenter commonWebPresenter;
    private final List<BasePresenter> presenters = new ArrayList<>();

    public H5ComponentManager(WebH5View view) {
        commonWebPresenter = new CommonWebPresenter(view);
        presenters.add(commonWebPresenter);
    }

    public CommonWebPresenter getCommonWebPresenter() {
        return commonWebPresenter;
    }

    /**
     * The presenter already holds its bridge class; a presenter that does not implement the
     * interface it is registered under is refused.
     */
    public void registerInterface(BasePresenter presenter, Class bridgeClass) {
        // Null arguments are dropped without error, and contains uses equals, so registering the
        // same presenter again keeps a single entry at its first position.
        if (presenter != null && bridgeClass != null && bridgeClass.isInstance(presenter)
                && !presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }

    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        for (BasePresenter presenter : presenters) {
            // The first true ends the loop, so later presenters never see a prompt an earlier one
            // handled; false means no presenter took it.
            if (presenter.onJsPrompt(webView, url, message, defaultValue, result)) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldOverrideUrlLoading(String url) {
        for (BasePresenter presenter : presenters) {
            // Same first-match rule: once a presenter claims the URL the rest are skipped.
            if (presenter.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the two methods above, every event method from here on calls all presenters in list
     * order and has nothing to stop the loop early.
     */
    public void onPageStarted(String url) {
        for (BasePresenter presenter : presenters) {
            presenter.onPageStarted(url);
        }
    }

    public void onPageFinished(String url) {
        for (BasePresenter presenter : presenters) {
            presenter.onPageFinished(url);
        }
    }

    public void onLoadUrl(String url) {
        for (BasePresenter presenter : presenters) {
            presenter.onLoadUrl(url);
        }
    }

    public void onReceivedTitle(WebView webView, String title) {
        for (BasePresenter presenter : presenters) {
            presenter.onReceivedTitle(webView, title);
        }
    }

    public void onNewIntent(Intent intent) {
        for (BasePresenter presenter : presenters) {
            presenter.onNewIntent(intent);
        }
    }

    /**
     * Each presenter receives every result whatever its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePresenter presenter : presenters) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    public void onPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    public void onDestroy() {
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
    }
}
