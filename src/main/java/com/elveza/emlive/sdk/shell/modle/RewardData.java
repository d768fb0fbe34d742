/*
 * Holds a reward's name, count and shell number. With no setters, only reflective deserialization
 * fills its private fields.
 */
package com.elveza.emlive.sdk.shell.modle;

import java.io.Serializable;

public class RewardData implements Serializable {
    private String rewardName;
    private int rewardNum;
    private int shellNum;

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getShellNum() {
        return shellNum;
    }
}
