/*
 * Tracks one pending sign-in platform as a static value under the class lock; -1 means none, so
 * any platform code of 0 or more counts as pending until release() puts it back to -1.
 */
package com.vellebex.android.socialsdk.sso.session;

/**
 * The sign-in in progress: at most one platform at a time.
 */
public final class SsoSession {

    private static int sPendingPlatform = -1;

    private SsoSession() {
    }

    public static synchronized void start(int platform) {
        sPendingPlatform = platform;
    }

    public static synchronized int getPendingPlatform() {
        return sPendingPlatform;
    }

    public static synchronized boolean isPending() {
        return sPendingPlatform >= 0;
    }

    public static synchronized void release() {
        sPendingPlatform = -1;
    }
}
