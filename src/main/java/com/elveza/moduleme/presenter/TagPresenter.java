package com.elveza.moduleme.presenter;

import java.util.List;

/**
 * Loads the user's labels, saves a new label list, and releases the presenter.
 */
public interface TagPresenter {
    void loadLabels();

    void updateLabels(List<String> labels, String content);

    void release();
}
