/*
 * Gson-mapped social notification carrying an unread count, a new-message flag, the sender as a
 * DMUser and an int update type. The type values follow the TYPE_UPDATE constants. count and
 * hasNew come from JSON keys msg_num and hasnew, while sender and type use their field names.
 */
package com.elveza.android.im.bean;

import android.text.TextUtils;

import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.google.gson.annotations.SerializedName;

public class SocialMessage {

    public static final int TYPE_UPDATE_ALL = 0;
    public static final int TYPE_UPDATE_RED_POINT = 1;
    public static final int TYPE_UPDATE_MESSAGE_COUNT = 2;

    public static final int DM_TYPE = 202;

    private static final String SYSTEM_UID = "100000000000000000";

    @SerializedName("msg_num")
    private int count;

    private DMUser sender;

    @SerializedName("hasnew")
    private boolean hasNew;
    private int type;

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DMUser getSender() {
        return sender;
    }

    public void setSender(DMUser sender) {
        this.sender = sender;
    }

    /**
     * Returns null both when no sender is set and when the sender's uid equals SYSTEM_UID, so
     * system messages look the same as messages without a sender; otherwise the sender's uid is
     * returned unchanged.
     */
    public String getSenderUid() {
        if (sender == null || TextUtils.equals(SYSTEM_UID, sender.getUid())) {
            return null;
        } else {
            return sender.getUid();
        }
    }
}
