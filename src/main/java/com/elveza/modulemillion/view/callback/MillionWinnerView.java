package com.elveza.modulemillion.view.callback;

import com.elveza.emlive.sdk.million.model.MillionWinner;

import java.util.List;

/**
 * View of the winner ranking: onWinnersShown for the first list, onWinnersUpdated for a later one.
 */
public interface MillionWinnerView
{
    void onWinnersShown(List<MillionWinner> winners, MillionWinner self, int count);

    void onWinnersUpdated(List<MillionWinner> winners, MillionWinner self, int count);

    void onWinnerError(String msg);

    void onWinnersEmpty();
}
