package com.elveza.moduleme.presenter;

import java.util.List;

/**
 * Adds a list of tags under a name, after init, or clears them all.
 */
public interface TagPresenter {
    void init();

    void addTags(List<String> strings, String name);

    void clearTags();
}
