/*
 * Operations a web page host exposes: share button, title, URL loading, loading indicator and
 * activity.
 */
package com.elveza.moduleh5.view;

import android.app.Activity;

import java.util.Map;

public interface H5View {
    void showShareButton(int mode);

    void setTitle(String title);

    void loadUrl(String url, Map<String, Object> params);

    void showLoading();

    void hideLoading();

    Activity getActivity2();
}
