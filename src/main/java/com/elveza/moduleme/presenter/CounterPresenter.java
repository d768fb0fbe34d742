package com.elveza.moduleme.presenter;

/**
 * Adds to a counter, finishes, or resets it.
 */
public interface CounterPresenter {
    void increment(int nums);

    void finish();

    void reset();
}
