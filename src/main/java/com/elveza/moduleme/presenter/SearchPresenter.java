package com.elveza.moduleme.presenter;

/**
 * Loads the recommended lives, follows or unfollows the host, and releases the presenter.
 */
public interface SearchPresenter {
    void cancelFollow(String userId);

    void follow(String userId, int page);

    void loadRecommendedLives(int page, int size);

    void release();
}
