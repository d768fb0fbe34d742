package com.elveza.emlive.sdk.directmessage.cache;

import com.elveza.emlive.sdk.account.AccountManager;

/**
 * Preference keys of the older app layer's direct message cache.
 */
public final class DirectMessageCache {

    private DirectMessageCache() {
    }

    /**
     * Key of the version of the account's group list, one per account.
     */
    public static String getGroupVersionKey() {
        return "dm_group_version_" + AccountManager.getUid();
    }
}
