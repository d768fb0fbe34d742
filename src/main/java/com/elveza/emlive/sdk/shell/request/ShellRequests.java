/*
 * Static helpers that assemble query parameters and call ShellApi against ApiHosts.snsHost. Each
 * one starts from the commonParams map inherited from BaseLiveHttpService and adds its own keys.
 * The nested holder builds the API proxy once, the first time any helper runs.
 */
package com.elveza.emlive.sdk.shell.request;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.shell.modle.GetIntResponse;
import com.elveza.emlive.sdk.shell.modle.GetRewardResponse;
import com.elveza.emlive.sdk.shell.modle.ShellMissionResponse;

import java.util.Map;

import retrofit2.Call;

public class ShellRequests extends BaseLiveHttpService {

    private static class ServiceHolder {
        private static final ShellApi api = HttpClientManager.ClientHolder.retrofit.create(ShellApi.class);
    }

    public static CachedCall<ShellMissionResponse> queryTaskCenterData() {
        Map<String, Object> map = commonParams();
        return ServiceHolder.api.queryTaskCenterData(ApiHosts.snsHost, map);
    }

    public static Call<GetRewardResponse> takeOfficialReward(int type) {
        Map<String, Object> map = commonParams();
        map.put("type", type);
        return ServiceHolder.api.takeOfficialReward(ApiHosts.snsHost, map);
    }

    /**
     * channelId goes out under the key channel_id. With type 1 and channelId 5, the query gains
     * type=1&channel_id=5 on top of the common parameters.
     */
    public static Call<GetIntResponse> takeDailyBoxReward(int type,int channelId) {
        Map<String, Object> map = commonParams();
        map.put("type", type);
        map.put("channel_id", channelId);
        return ServiceHolder.api.takeDailyBoxReward(ApiHosts.snsHost, map);
    }

}
