/*
 * Reply to a share reward request: the base Response fields plus data, which holds a reward flag
 * and a coin amount.
 */
package com.elveza.emlive.sdk.statistics.model;

import com.elveza.emlive.sdk.Response;

public class GetShareRewardResponse extends Response {
    private ShareRewardData data;

    public ShareRewardData getData() {
        return data;
    }

    public static class ShareRewardData {
        private boolean reward;
        private long coin;

        public boolean isReward() {
            return reward;
        }

        public long getCoin() {
            return coin;
        }
    }
}
