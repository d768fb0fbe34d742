package com.elveza.moduleme.presenter;

/**
 * Submits the typed content or clears the input.
 */
public interface InputPresenter {
    void submitInput(String content);

    void clearInput();
}
