/*
 * Is read from JSON as it stands; nothing here adds the grabbed amount to the balance.
 */
package com.elveza.emlive.sdk.redpacket.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the user grabbed and the balance after it.
 */
public class GrabRedPacketResponseData {

    @SerializedName("grab_diamond_num")
    private int grabDiamondNum;

    /**
     * A long, unlike the int grab amount, so a balance past Integer.MAX_VALUE (2147483647) still
     * fits.
     */
    @SerializedName("my_current_diamond")
    private long myCurrentDiamond;

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }

    public void setGrabDiamondNum(int grabDiamondNum) {
        this.grabDiamondNum = grabDiamondNum;
    }

    public long getMyCurrentDiamond() {
        return myCurrentDiamond;
    }

    public void setMyCurrentDiamond(long myCurrentDiamond) {
        this.myCurrentDiamond = myCurrentDiamond;
    }
}
