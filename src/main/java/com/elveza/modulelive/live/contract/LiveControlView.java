/*
 * Extends StatefulPresenter with argument-free first-page and next-page loading.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface LiveControlView extends StatefulPresenter {

    void loadFirstPage();

    void loadNextPage();
}
