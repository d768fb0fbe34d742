package com.elveza.modulelive.live.widget.vipentrance;

import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

/**
 * A user whose entrance is played in the room: the sender, the extra content and the entrance
 * type.
 */
public class SpecialUserBean {
    private LvbIM_UserInfo sender;
    private String content;
    private int type;

    public SpecialUserBean(LvbIM_UserInfo sender, String content, int type) {
        this.sender = sender;
        this.content = content;
        this.type = type;
    }

    public LvbIM_UserInfo getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
