package com.elveza.moduleme.presenter;

/**
 * Queries by city, optionally filtered, plus range loading and a reset.
 */
public interface QueryPresenter {
    void query(String city);

    void queryFiltered(String city, boolean filter);

    void loadRange(int start, int end);

    void reset();
}
