/*
 * Load lifecycle callbacks: start, end, and either success with a room or failure.
 */
package com.elveza.modulebase.view;

public interface ListLoadView {

    void onLoadSuccess(String room);

    void onLoadFailure(String errMsg);

    void onLoadStart();

    void onLoadEnd();
}
