package com.elveza.moduleme.view;

/**
 * Only hiding is declared; LoadableView adds showLoading but is an unrelated type.
 */
public interface LoadingView {
    void hideLoading6();
}
