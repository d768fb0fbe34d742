/*
 * Gson-mapped balances read from user_diamond and user_shell_num. They are held as long, so values
 * above 2147483647 fit, while RewardOptions and RewardEntity use int.
 */
package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's diamonds and shells after a reward.
 */
public class RewardMoneyEntity {

    @SerializedName("user_diamond")
    private long userDiamond;

    @SerializedName("user_shell_num")
    private long userShellNum;

    public long getUserDiamond() {
        return userDiamond;
    }

    public void setUserDiamond(long userDiamond) {
        this.userDiamond = userDiamond;
    }

    public long getUserShellNum() {
        return userShellNum;
    }

    public void setUserShellNum(long userShellNum) {
        this.userShellNum = userShellNum;
    }
}
