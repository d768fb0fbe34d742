/*
 * Declares what a presenter can make its web page container do: reach the activity, run
 * JavaScript, go back or close, set titles, toggle share and refresh, and show loading, errors and
 * toasts.
 */
package com.elveza.android.h5.view;

import android.app.Activity;

/**
 * 网页容器的View：执行JS、标题栏与页面控制
 */
public interface WebH5View {

    Activity getActivity();

    Activity getHostActivity();

    void loadJs(String js);

    void executeJs(String js);

    void goBack();

    void performBack();

    void closePage();

    void finish();

    void setTitle(String title, String subTitle);

    void setTitles(String title, String subTitle);

    void setShareVisible(boolean visible);

    void setRefreshEnabled(boolean enabled);

    void setLoadingVisibility(int visibility, String text);

    void showError(boolean error);

    void showToast(String message);
}
