/*
 * Stateful presenter contract for user search by query, loading the next page, and reading the
 * search history.
 */
package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

import java.util.List;

public interface UserSearchPresenter extends StatefulPresenter {
    void search(String query);

    void loadMore(String query);

    List<String> getHistory();
}
