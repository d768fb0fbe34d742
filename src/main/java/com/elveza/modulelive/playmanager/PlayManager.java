/*
 * Holds one static PrePlayer and URL. release, synchronized on the class, releases that player if
 * one exists and nulls both fields.
 */
package com.elveza.modulelive.playmanager;

import com.elveza.modulelive.playmanager.preplay.PrePlayer;

public class PlayManager {
    private static PrePlayer prePlayer;
    private static String currentUrl;

    public static synchronized void release() {
        clearState();
    }

    private static synchronized void clearState() {
        if (prePlayer != null) {
            prePlayer.release();
        }
        // Both fields are cleared even when no player was held, so a second release finds nothing
        // to free.
        prePlayer = null;
        currentUrl = null;
    }
}
