/*
 * Stateful presenter contract for keyword group search, loading the next result page, and reading
 * past search strings.
 */
package com.elveza.moduleme.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

import java.util.List;

public interface GroupSearchPresenter extends StatefulPresenter {
    void search(String keyword);

    void loadMore(String keyword);

    List<String> getHistory();
}
