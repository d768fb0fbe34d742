package com.elveza.modulelive.live.view;

import android.support.v4.util.Pair;

/**
 * Results of turning a foreshow's start reminder on or off. The pair is (channel id, list position);
 * a position below 0 means every item of that channel.
 */
public interface PairValueView {

    /** The request got no answer. */
    void onNoticeError(Pair<Integer, Integer> position);

    /** The server refused, with its message. */
    void onNoticeFailed(String message, Pair<Integer, Integer> position);

    /** The reminder was switched; isNotice is the server's new state. */
    void onNoticeSucceed(boolean isNotice, String message, Pair<Integer, Integer> position);
}
