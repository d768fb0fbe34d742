package com.elveza.modulehome.view;

public interface ProgressView {
    void showLoading();

    void showError(String msg);

    void hideLoading();
}
