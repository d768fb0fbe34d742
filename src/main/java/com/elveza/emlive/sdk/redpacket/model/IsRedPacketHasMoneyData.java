/*
 * Is read from JSON; hasMoney is a primitive boolean, so a missing key reads as false, just as an
 * empty packet does.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a red packet still holds diamonds.
 */
public class IsRedPacketHasMoneyData {

    @SerializedName("has_money")
    private boolean hasMoney;

    public boolean isHasMoney() {
        return hasMoney;
    }

    public void setHasMoney(boolean hasMoney) {
        this.hasMoney = hasMoney;
    }
}
