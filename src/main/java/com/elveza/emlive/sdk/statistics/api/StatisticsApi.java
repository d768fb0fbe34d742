/*
 * Declares the statistics upload and share-reward calls. In StatisticsApiImpl, each call returns
 * an EMRequest at once and delivers its outcome later as a posted event, not as a return value.
 */
package com.elveza.emlive.sdk.statistics.api;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

public interface StatisticsApi {

    EMRequest uploadStatistics(StatisticsBody statisticsDataBody);

    EMRequest uploadScheduledStatistics(StatisticsBody statisticsDataBody);

    EMRequest uploadCachedStatistics(StatisticsBody statisticsDataBody);

    EMRequest getShareReward(ShareRewardBody body);
}
