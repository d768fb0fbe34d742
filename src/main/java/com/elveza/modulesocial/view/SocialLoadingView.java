/*
 * Loading-state callbacks: show or hide progress, or show an empty state.
 */
package com.elveza.modulesocial.view;

public interface SocialLoadingView {
    void showLoading();

    void hideLoading();

    void showEmpty();
}
