/*
 * Callbacks for a winner list: first and later loads each bring winners, the user's own entry and
 * a count, plus error callbacks.
 */
package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.million.model.MillionWinner;

import java.util.List;

public interface WinnerListView
{
    void onNetworkError();

    void onError(String msg);

    void onWinnersLoaded(List<MillionWinner> winners, MillionWinner self, int count);

    void onMoreWinnersLoaded(List<MillionWinner> winners, MillionWinner self, int count);
}
