package com.elveza.moduleme.presenter;

/**
 * Polls a url at the given interval until stopPoll is called.
 */
public interface PollPresenter {
    void poll(String url, int interval);

    void stopPoll();
}
