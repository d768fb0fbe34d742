package com.elveza.moduleme.presenter;

/**
 * Holds a count that can be set, reset to its start, or submitted.
 */
public interface CountPresenter {
    void setCount(int count);

    void reset();

    void submit();
}
