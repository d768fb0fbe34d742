package com.elveza.modulehome.view;

import com.elveza.emlive.sdk.channel.model.HomePageColumn;

import java.util.List;

public interface HomeColumnView {
    void showError2(String msg);

    void showLoading();

    void showColumns(boolean showLiveInfo, List<HomePageColumn> columns, String from);
}
