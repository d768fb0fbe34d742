/*
 * Holds one queued room-entrance event: a type, the entering user and an optional action text.
 */
package com.elveza.modulelive.live.widget.userentrance;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

public class UserEnter {
    /**
     * Type value reserved for the stop marker; UserEnterManager.run returns when it takes an entry
     * of this type.
     */
    static final int TYPE_INTERRUPT = -1;
    private int type;
    private LvbIM_UserInfo userInfo;
    private String content;

    public UserEnter(int type, LvbIM_UserInfo userInfo, String content) {
        this.type = type;
        this.userInfo = userInfo;
        this.content = content;
    }

    // Queue marker that tells the consumer thread to stop
    static UserEnter createPoisonObject() {
        return new UserEnter(TYPE_INTERRUPT, null, null);
    }

    public int getType() {
        return type;
    }

    public LvbIM_UserInfo getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }
}
