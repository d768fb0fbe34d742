package com.elveza.moduleme.presenter;

/**
 * Loads and sets the two message privacy switches, and releases the presenter.
 */
public interface PagerPresenter {
    void setMessageDetail(int state);

    void loadMessagePrivacy();

    void release();

    void setRejectStrangers(int state);
}
