/*
 * Declares keyword search calls, one for first results and one for further pages, plus a call that
 * takes a keyword for history.
 */
package com.elveza.modulelive.charge.presenter;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface RecordPresenter extends StatefulPresenter {
    void loadRecordsByKeyword(final String k);

    void loadMoreRecordsByKeyword(final String k);

    void addHistory(String k);
}
