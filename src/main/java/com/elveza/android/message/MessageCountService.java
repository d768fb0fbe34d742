/*
 * Forwards a page's refresh request to MessageRefresher.fetchCounts, broadcasting FETCH_COUNTS.
 */
package com.elveza.android.message;

/**
 * 未读消息数：网页要求刷新时，通知消息中心重新取
 */
public class MessageCountService {

    public static void launchService() {
        MessageRefresher.fetchCounts();
    }
}
