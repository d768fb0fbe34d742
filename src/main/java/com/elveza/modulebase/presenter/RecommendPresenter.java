package com.elveza.modulebase.presenter;

/**
 * Loads the anchors recommended near the user.
 */
public interface RecommendPresenter {

    void loadRecommend();
}
