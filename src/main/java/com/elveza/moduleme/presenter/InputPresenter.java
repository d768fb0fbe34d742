package com.elveza.moduleme.presenter;

/**
 * Saves a new self-introduction, and releases the presenter.
 */
public interface InputPresenter {
    void updateIntroduce(String introduce);

    void release();
}
