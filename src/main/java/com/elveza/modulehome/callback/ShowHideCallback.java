package com.elveza.modulehome.callback;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Adds the first-page and next-page loads of the lesson list to the StatefulPresenter contract.
 */
public interface ShowHideCallback extends StatefulPresenter {
    void refreshLessons();
    void loadMoreLessons();
}
