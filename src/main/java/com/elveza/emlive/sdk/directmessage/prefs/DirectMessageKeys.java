package com.elveza.emlive.sdk.directmessage.prefs;

import com.elveza.emlive.sdk.account.AccountManager;

/**
 * Preference keys of the older app layer's direct messages.
 */
public final class DirectMessageKeys {

    private DirectMessageKeys() {
    }

    /**
     * Key of the time the account last received a message, one per account.
     */
    public static String getLastRecvTimeKey() {
        return "dm_last_recv_time_" + AccountManager.getUid();
    }
}
