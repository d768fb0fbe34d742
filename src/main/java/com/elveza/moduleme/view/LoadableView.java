package com.elveza.moduleme.view;

/**
 * Same hideLoading as LoadingView plus showLoading; neither interface extends the other.
 */
public interface LoadableView {
    void hideLoading();

    void showLoading();
}
