/*
 * Callback with one no-argument method, invoked when a refresh is wanted.
 */
package com.elveza.android.listener;

public interface OnRefreshListener {
    void onRefresh();
}
