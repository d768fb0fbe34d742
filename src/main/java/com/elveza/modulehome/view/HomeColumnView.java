/*
 * Receives home column results: the loaded columns with a live-info flag and source, or an error
 * or failure.
 */
package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.channel.model.HomePageColumn;

import java.util.List;

public interface HomeColumnView {
    void onColumnsError(String msg);

    void onColumnsFailed();

    void onColumnsLoaded(boolean showLiveInfo, List<HomePageColumn> columns, String from);
}
