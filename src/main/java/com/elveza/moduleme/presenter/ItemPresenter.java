package com.elveza.moduleme.presenter;

/**
 * List edits: add, remove by position, move between positions, or clear all.
 */
public interface ItemPresenter {
    void addItem(String item);

    void removeItem(int position);

    void moveItem(int from, int to);

    void clear();
}
