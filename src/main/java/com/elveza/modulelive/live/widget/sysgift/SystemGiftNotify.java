/*
 * Queue item for SystemGiftManager, holding a type, a gift ID, user info and channel info.
 * createPoisonObject builds an item of TYPE_INTERRUPT with no other data. The manager's worker
 * loop treats that item as the signal to exit.
 */
package com.elveza.modulelive.live.widget.sysgift;

import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelInfo;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;

public class SystemGiftNotify {

    /**
     * The manager's loop checks only for this value; any other type is shown as a normal
     * notification.
     */
    static final int TYPE_INTERRUPT = -1;       //打断展示线程的通知类型

    private int type;                           //通知类型

    private int giftId;                         //礼物ID

    private LvbIM_UserInfo userInfo;            //用户信息

    private LvbIM_ChannelInfo channelInfo;      //频道信息

    private SystemGiftNotify(int type) {
        this.type = type;
    }

    public SystemGiftNotify(int type, int giftId, LvbIM_UserInfo userInfo, LvbIM_ChannelInfo channelInfo) {
        this(type);
        this.giftId = giftId;
        this.userInfo = userInfo;
        this.channelInfo = channelInfo;
    }

    static SystemGiftNotify createPoisonObject() {
        return new SystemGiftNotify(TYPE_INTERRUPT);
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
}
