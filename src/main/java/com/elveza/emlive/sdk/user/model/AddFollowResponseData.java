/*
 * Read-only result of a follow: the user's level, nickname and a friend flag, with no setters, so
 * deserialization fills it.
 */
package com.elveza.emlive.sdk.user.model;

import java.io.Serializable;

public class AddFollowResponseData implements Serializable {
    private int level;
    private String nickName;
    private boolean friend;

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isFriend() {
        return friend;
    }
}
