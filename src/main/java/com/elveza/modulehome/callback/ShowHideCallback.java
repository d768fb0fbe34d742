package com.elveza.modulehome.callback;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

/**
 * Adds show and hide hooks to the StatefulPresenter contract.
 */
public interface ShowHideCallback extends StatefulPresenter {
    void onShow();
    void onHide();
}
