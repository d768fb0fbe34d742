package com.elveza.moduleh5.contract;

import com.elveza.moduleh5.view.H5View;

/**
 * 功能描述：H5 页面行为
 */
public interface H5PageActions {

    /**
     * Pairs the view with the url it shows.
     */
    void attachView(H5View view, String url);

    String getUrl();

    void refresh();

    void reload();

    void goBack();

    //释放view
    void release();

    void setTopBarVisibility(int visibility);
}
