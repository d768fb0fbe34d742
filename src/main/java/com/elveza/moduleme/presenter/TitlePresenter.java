package com.elveza.moduleme.presenter;

/**
 * Shows a state title, or loads the title content.
 */
public interface TitlePresenter {
    void show(String stateTitle);

    void load();
}
