package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Adds loading the first and the next page of records on top of the state handling of
 * StatefulPresenter.
 */
public interface FollowPresenter extends StatefulPresenter {
    void loadMoreRecords();

    void loadRecords();
}
