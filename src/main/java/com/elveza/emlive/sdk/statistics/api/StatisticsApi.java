package com.elveza.emlive.sdk.statistics.api;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

public interface StatisticsApi {

    /**
     * The three report variants post the same body to one endpoint. Callers tell their results
     * apart only by the event type posted.
     */
    EMRequest reportStatisticsFirst(StatisticsBody statisticsDataBody);

    EMRequest reportStatisticsSecond(StatisticsBody statisticsDataBody);

    EMRequest reportStatisticsThird(StatisticsBody statisticsDataBody);

    EMRequest reportShareReward(ShareRewardBody body);
}
