/*
 * Extends StatefulPresenter with first-page and next-page loading, each taking a page size.
 */
package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface ProgressView extends StatefulPresenter {

    void loadFirstPage(int pageSize);

    void loadNextPage(int pageSize);
}
