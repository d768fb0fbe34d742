/*
 * Carries one system gift notice through SystemGiftManager's queue: a type, a gift ID, user info
 * and channel info. The private one-argument constructor builds the poison notice with type
 * TYPE_INTERRUPT, which ends the worker loop. In that notice the other fields stay null or zero.
 */
package com.elveza.emlive.live.widget.sysgift;

import com.elveza.android.im.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

public class SystemGiftNotify {
    /**
     * Type value the manager's worker checks to stop its loop.
     */
    static final int TYPE_INTERRUPT = -1;

    private int type;
    private int giftId;
    private LvbIM_UserInfo userInfo;
    private LvbIM_ChannelInfo channelInfo;

    private SystemGiftNotify(int type) {
        this.type = type;
    }

    public SystemGiftNotify(int type, int giftId, LvbIM_UserInfo userInfo, LvbIM_ChannelInfo channelInfo) {
        this(type);
        this.giftId = giftId;
        this.userInfo = userInfo;
        this.channelInfo = channelInfo;
    }

    public int getType() {
        return type;
    }

    public LvbIM_UserInfo getUserInfo() {
        return userInfo;
    }

    public LvbIM_ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public int getGiftId() {
        return giftId;
    }

    static SystemGiftNotify createPoisonObject() {
        return new SystemGiftNotify(TYPE_INTERRUPT);
    }
}
