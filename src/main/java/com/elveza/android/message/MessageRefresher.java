/*
 * Asks the message centre to reload by sending local broadcasts: one action for the default types,
 * one for unread counts, one for everything. Receivers register for the public action strings, and
 * each method sends only the action with no extras.
 */
package com.elveza.android.message;

import android.content.Intent;

import com.elveza.android.util.LocalBroadcastUtil;

/**
 * 通知消息中心刷新：登录状态变了之后，消息类型、未读数和消息列表都要按新状态重新取
 */
public class MessageRefresher {

    public static final String ACTION_REFRESH_DEFAULT_TYPES = "com.elveza.android.message.REFRESH_DEFAULT_TYPES";
    public static final String ACTION_FETCH_COUNTS = "com.elveza.android.message.FETCH_COUNTS";
    public static final String ACTION_REFRESH_ALL = "com.elveza.android.message.REFRESH_ALL";

    public static void refreshDefaultTypes() {
        // Sends through LocalBroadcastUtil's context-free variant, so it can be called from static
        // code that holds no Context.
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(ACTION_REFRESH_DEFAULT_TYPES));
    }

    public static void fetchCounts() {
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(ACTION_FETCH_COUNTS));
    }

    public static void refreshAll() {
        LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent(ACTION_REFRESH_ALL));
    }
}
