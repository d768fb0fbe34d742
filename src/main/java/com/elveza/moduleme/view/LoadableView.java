/*
 * Minimal contract for showing and hiding a loading state.
 */
package com.elveza.moduleme.view;

public interface LoadableView {
    void hideLoading();

    void showLoading();
}
