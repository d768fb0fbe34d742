/*
 * Starts statistics uploads and share-reward lookups as asynchronous Retrofit calls built by
 * StatisticsClient. Outcomes are reported through the inherited postResult or postNetworkError.
 * Each public method first creates an EMRequest so the callback can capture its id, then enqueues
 * the call and returns the request immediately. The three upload methods send the body through the
 * same fetchStatistics call and differ only in the number posted, 1, 2 or 3; getShareReward posts
 * 4.
 */
package com.elveza.emlive.sdk.statistics.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.statistics.StatisticsConnection;
import com.elveza.emlive.sdk.statistics.service.StatisticsClient;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsApiImpl extends BaseEventPoster implements StatisticsApi {
    @Override
    protected BaseEvent2 buildRequest() {
        // The connection event comes from createConnection, so a subclass can replace it by
        // overriding that method.
        return createConnection();
    }

    @Override
    public EMRequest uploadStatistics(StatisticsBody statisticsDataBody) {
        final EMRequest request = new EMRequest();
        // fetchStatistics overwrites the body's base data with current device and account fields
        // before building the call, so the caller's body object is changed.
        Call<GetStatisticsResponse> call = StatisticsClient.fetchStatistics(statisticsDataBody);

        call.enqueue(new Callback<GetStatisticsResponse>() {
            @Override
            public void onResponse(Call<GetStatisticsResponse> call, Response<GetStatisticsResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, not only success codes. For an
                // error status, response.body() is null, and that null is what gets posted.
                postResult(request.id, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetStatisticsResponse> call, Throwable t) {
                // onFailure handles transport errors such as no connection or a timeout. It posts
                // only the request id and the number, and the Throwable is not passed on.
                postNetworkError(request.id, 1);
            }
        });

        // This returns before either callback runs, because enqueue does not block. The id posted
        // later matches this request's id.
        return request.withCall(call);
    }

    @Override
    public EMRequest uploadScheduledStatistics(StatisticsBody statisticsDataBody) {
        final EMRequest request = new EMRequest();
        Call<GetStatisticsResponse> call = StatisticsClient.fetchStatistics(statisticsDataBody);

        call.enqueue(new Callback<GetStatisticsResponse>() {
            @Override
            public void onResponse(Call<GetStatisticsResponse> call, Response<GetStatisticsResponse> response) {
                postResult(request.id, 2, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetStatisticsResponse> call, Throwable t) {
                postNetworkError(request.id, 2);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest uploadCachedStatistics(StatisticsBody statisticsDataBody) {
        final EMRequest request = new EMRequest();
        Call<GetStatisticsResponse> call = StatisticsClient.fetchStatistics(statisticsDataBody);

        call.enqueue(new Callback<GetStatisticsResponse>() {
            @Override
            public void onResponse(Call<GetStatisticsResponse> call, Response<GetStatisticsResponse> response) {
                postResult(request.id, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetStatisticsResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest getShareReward(ShareRewardBody body) {
        final EMRequest request = new EMRequest();
        Call<GetShareRewardResponse> call = StatisticsClient.fetchShareReward(body);

        call.enqueue(new Callback<GetShareRewardResponse>() {
            @Override
            public void onResponse(Call<GetShareRewardResponse> call, Response<GetShareRewardResponse> response) {
                // Same pattern as the uploads, but the call comes from fetchShareReward and the
                // body type is GetShareRewardResponse.
                postResult(request.id, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetShareRewardResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });

        return request.withCall(call);
    }

    protected StatisticsConnection createConnection() {
        // Creates a new StatisticsConnection on every call; buildRequest uses it.
        return new StatisticsConnection();
    }
}
