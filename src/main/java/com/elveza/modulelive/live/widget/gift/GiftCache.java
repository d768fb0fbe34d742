/*
 * A GiftDisplayInfo copy that also records when it was queued and whether the local user sent it,
 * so waiting gifts can be ordered and the send button handled later.
 */
package com.elveza.modulelive.live.widget.gift;

import com.elveza.modulebase.widget.gift.GiftDisplayInfo;

/**
 * description：缓存数据
 */

class GiftCache extends GiftDisplayInfo {
    private long timeStamp;
    private boolean isSendFromMe;

    long getTimeStamp() {
        return timeStamp;
    }

    void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    boolean isSendFromMe() {
        return isSendFromMe;
    }

    void setSendFromMe(boolean sendFromMe) {
        isSendFromMe = sendFromMe;
    }

    @Override
    public String toString() {
        // Dash-joined summary used in log lines.
        return getSenderName() + "-" + getGiftCount() + "-" + getGiftName() + "-" + isContinue() + "-" + getBustsId() + "-" + getTimeStamp();
    }
}
