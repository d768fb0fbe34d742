/*
 * Immutable result of a platform sign-in. All four fields are set once in the constructor and only
 * read afterwards.
 */
package com.vellebex.android.socialsdk.event;

import com.vellebex.android.socialsdk.model.SocialUserInfo;

/**
 * Outcome of a platform sign-in: type 1 signed in (with the user), 3 failed (with the error),
 * 4 cancelled.
 */
public class SocialSsoEvent {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 3;
    public static final int TYPE_CANCEL = 4;

    private final int type;
    private final int platform;
    private final SocialUserInfo userInfo;
    private final Exception error;

    /**
     * Nothing is checked: type and platform are stored as given, so codes other than the three
     * constants pass through unchanged.
     */
    public SocialSsoEvent(int type, int platform, SocialUserInfo userInfo, Exception error) {
        this.type = type;
        this.platform = platform;
        this.userInfo = userInfo;
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public SocialUserInfo getUserInfo() {
        return userInfo;
    }

    public Exception getError() {
        return error;
    }
}
