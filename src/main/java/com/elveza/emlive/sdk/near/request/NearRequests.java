/*
 * Builds the Retrofit calls for the location endpoints: each method starts from commonParams(),
 * adds its own query values, and hands the map to NearService with ApiHosts.snsHost as the path
 * prefix. The NearService instance is created lazily through the ServiceHolder nested class, whose
 * static field the JVM initialises only on first use, from the shared Retrofit client.
 */
package com.elveza.emlive.sdk.near.request;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearAppPositionResponse;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearRecommendAnchorResponse;

import java.util.Map;

import retrofit2.Call;

/**
 * “附近”部分网络请求
 */
public class NearRequests extends BaseLiveHttpService {

    private static class ServiceHolder {
        private static final NearService service = HttpClientManager.ClientHolder.retrofit.create(NearService.class);
    }

    /**
     * 获取附近频道
     */
    public static CachedCall<NearChannelsResponse> nearChannelsRequest(double latitude, double longitude, String hash, double distanceBorder, int loadCount) {
        Map<String, Object> param = commonParams();
        // putChannelParams writes the coordinates itself, so putLocation is not called here.
        putChannelParams(latitude, longitude, hash, distanceBorder, loadCount, param);

        // cached
        return ServiceHolder.service.fetchNearChannels(ApiHosts.snsHost, param);
    }

    /**
     * 获取城市定位的坐标
     */
    public static Call<NearAppPositionResponse> appPositionRequest(double latitude, double longitude) {
        Map<String, Object> param = commonParams();
        putLocation(latitude, longitude, param);

        return ServiceHolder.service.fetchAppPosition(ApiHosts.snsHost, param);
    }

    /**
     * 附近视频列表
     */
    public static CachedCall<ChannelsResponse> nearVideosRequest(double latitude, double longitude, int page, int count) {
        Map<String, Object> param = commonParams();
        // Values go in as Integer and Double objects; @QueryMap sends each one as its string form.
        param.put("page", page);
        param.put("count", count);
        putLocation(latitude, longitude, param);

        // cached
        return ServiceHolder.service.fetchNearVideos(ApiHosts.snsHost, param);
    }

    /**
     * 附近推荐主播
     */
    public static Call<NearRecommendAnchorResponse> nearAnchorsRequest(double latitude, double longitude) {
        Map<String, Object> param = commonParams();
        putLocation(latitude, longitude, param);

        return ServiceHolder.service.fetchNearAnchors(ApiHosts.snsHost, param);
    }

    /**
     * Writes both coordinates under "latitude" and "longitude", replacing any value commonParams
     * already put under those keys.
     */
    private static void putLocation(double latitude, double longitude, Map<String, Object> param) {
        param.put("latitude", latitude);
        param.put("longitude", longitude);
    }

    private static void putChannelParams(double latitude, double longitude, String hash, double distanceBorder, int loadCount, Map<String, Object> param) {
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        param.put("hash", hash);
        // The server keys differ from the parameter names: distanceBorder is sent as
        // "distancebord" and loadCount as "searchcount".
        param.put("distancebord", distanceBorder);
        param.put("searchcount", loadCount);
    }
}
