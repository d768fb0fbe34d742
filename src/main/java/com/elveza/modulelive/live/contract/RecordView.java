/*
 * Extends StatefulPresenter with argument-free first-page and next-page loading, the same shape as
 * LiveControlView.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface RecordView extends StatefulPresenter {

    void loadFirstPage();

    void loadNextPage();
}
