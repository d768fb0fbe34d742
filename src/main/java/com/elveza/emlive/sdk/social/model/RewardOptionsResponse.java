/*
 * The nested RewardOptions has getters but no setters, so its values come only from Gson filling
 * its fields from the reply.
 */
package com.elveza.emlive.sdk.social.model;

import com.elveza.emlive.sdk.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model of RewardOptionsResponse: the reward options and the user's balances.
 */
public class RewardOptionsResponse extends Response {

    private RewardOptions data;

    public RewardOptions getData() {
        return data;
    }

    public void setData(RewardOptions data) {
        this.data = data;
    }

    public static class RewardOptions {

        private List<RewardEntity> list;

        /**
         * Read from user_diamond_num, while RewardEntity's price key is diamond_num; it is an int
         * here but a long in RewardMoneyEntity.
         */
        @SerializedName("user_diamond_num")
        private int userDiamondNum;

        @SerializedName("shell_num")
        private int shellNum;

        public List<RewardEntity> getList() {
            return list;
        }

        public int getUserDiamondNum() {
            return userDiamondNum;
        }

        public int getShellNum() {
            return shellNum;
        }
    }
}
