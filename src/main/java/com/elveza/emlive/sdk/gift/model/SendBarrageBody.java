/*
 * Body of the SendBarrage call: the common gift fields plus the channel and live ids, a guid and
 * the message text. Like its base class it has setters only.
 */
package com.elveza.emlive.sdk.gift.model;

public class SendBarrageBody extends BaseGiftBody {
    private int channelId;
    private int liveId;
    private String guid;
    private String sendMessage;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setSendMessage(String sendMessage) {
        this.sendMessage = sendMessage;
    }
}
