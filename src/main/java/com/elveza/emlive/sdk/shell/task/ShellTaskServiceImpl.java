/*
 * Implements ShellTaskApi by starting each shell request asynchronously through ShellRequests and
 * turning the Retrofit callbacks into posted results through BaseEventPoster. Each method creates
 * an EMRequest whose id tags every result it posts, together with a request code that names the
 * operation. It returns that request bound to the running call. buildRequest supplies the event
 * object through createShellService.
 */
package com.elveza.emlive.sdk.shell.task;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.shell.ShellService;
import com.elveza.emlive.sdk.shell.modle.GetIntResponse;
import com.elveza.emlive.sdk.shell.modle.GetRewardResponse;
import com.elveza.emlive.sdk.shell.modle.ShellMissionResponse;
import com.elveza.emlive.sdk.shell.request.ShellRequests;

import retrofit2.Call;
import retrofit2.Callback;
import com.elveza.emlive.sdk.Response;

public class ShellTaskServiceImpl extends BaseEventPoster implements ShellTaskApi{

    @Override
    protected BaseEvent2 buildRequest() {
        return createShellService();
    }

    /**
     * These codes are posted with request.id so listeners can tell which of the three operations a
     * result came from, so they must stay distinct.
     */
    private static final int REQUEST_QUERY_MISSION = 0;

    private static final int REQUEST_TAKE_OFFICIAL_REWARD = 1;

    private static final int REQUEST_TAKE_DAILY_BOX_REWARD = 2;

    @Override
    public EMRequest getMissions() {
        final EMRequest request = new EMRequest();
        final CachedCall<ShellMissionResponse> cachedCall = ShellRequests.queryTaskCenterData();
        // The endpoint path serves as the cache key. One query can post twice under the same id
        // and code: once from the stored copy through postSuccessCached, and once from the network
        // through postSuccess.
        cachedCall.enqueueCached("/LVB/api/ShellTask/QueryTaskCenterData",
                new CacheCallback<ShellMissionResponse>() {
            @Override
            public void onCachedResponse(Call<ShellMissionResponse> call, retrofit2.Response<ShellMissionResponse> response) {
                postSuccessCached(request.id,REQUEST_QUERY_MISSION,response.body());
            }

            @Override
            public void onResponse(Call<ShellMissionResponse> call, retrofit2.Response<ShellMissionResponse> response) {
                // Any HTTP reply lands here, including error statuses, for which Retrofit's body()
                // is null. Only transport or conversion failures reach onFailure.
                postSuccess(request.id, REQUEST_QUERY_MISSION, response.body());
            }

            @Override
            public void onFailure(Call<ShellMissionResponse> call, Throwable t) {
                postNetworkError(request.id,REQUEST_QUERY_MISSION);
            }
        });
        // The request is returned while the call is still running, and the callbacks only read
        // request.id.
        return request.withCall(cachedCall);
    }

    @Override
    public EMRequest getReward(int type) {
        final EMRequest request = new EMRequest();
        Call<GetRewardResponse> call = ShellRequests.takeOfficialReward(type);
        call.enqueue(new Callback<GetRewardResponse>() {
            @Override
            public void onResponse(Call<GetRewardResponse> call, retrofit2.Response<GetRewardResponse> response) {
                postSuccess(request.id, REQUEST_TAKE_OFFICIAL_REWARD, response.body());
            }

            @Override
            public void onFailure(Call<GetRewardResponse> call, Throwable t) {
                postNetworkError(request.id, REQUEST_TAKE_OFFICIAL_REWARD);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest takeDailyBoxReward(int type, int channelId) {
        final EMRequest request = new EMRequest();
        Call<GetIntResponse> call = ShellRequests.takeDailyBoxReward(type, channelId);
        call.enqueue(new Callback<GetIntResponse>() {
            @Override
            public void onResponse(Call<GetIntResponse> call, retrofit2.Response<GetIntResponse> response) {
                postSuccess(request.id, REQUEST_TAKE_DAILY_BOX_REWARD, response.body());
            }

            @Override
            public void onFailure(Call<GetIntResponse> call, Throwable t) {
                postNetworkError(request.id, REQUEST_TAKE_DAILY_BOX_REWARD);
            }
        });
        return request.withCall(call);
    }

    /**
     * Protected factory for the event object that buildRequest uses, so a subclass can supply a
     * different ShellService.
     */
    protected ShellService createShellService(){
        return new ShellService();
    }

}
