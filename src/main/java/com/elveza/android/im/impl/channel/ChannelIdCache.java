/*
 * Keeps two process-wide id lists, one for history and one for live messages, in Vector storage;
 * ids are only added and looked up, and only the history list can be cleared.
 */
package com.elveza.android.im.impl.channel;

import java.util.List;
import java.util.Vector;

final class ChannelIdCache {
    /**
     * Duplicates are kept, and contains scans the whole list.
     */
    private static List<Long> historyIds = new Vector<>();
    private static List<Long> liveIds = new Vector<>();

    static void addHistoryId(long id) {
        historyIds.add(id);
    }

    static void addLiveId(long id) {
        liveIds.add(id);
    }

    static boolean containsHistoryId(long id) {
        return historyIds.contains(id);
    }

    static boolean containsLiveId(long id) {
        return liveIds.contains(id);
    }

    static void clearHistoryIds() {
        historyIds.clear();
    }
}
