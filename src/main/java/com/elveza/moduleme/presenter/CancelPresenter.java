package com.elveza.moduleme.presenter;

/**
 * Cancels, or confirms with a url.
 */
public interface CancelPresenter {
    void cancel();

    void confirm(String url);
}
