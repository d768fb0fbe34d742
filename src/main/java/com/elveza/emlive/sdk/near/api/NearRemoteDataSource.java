/*
 * Implements the location lookups by building a Retrofit call through NearRequests, enqueuing it
 * and returning an EMRequest that wraps it. Results go out through the inherited postFull,
 * postCodeMessage and postSuccessCached, keyed by the EMRequest id and by a fixed number per
 * endpoint (1 channels, 3 position, 4 videos, 7 anchors) that matches the numbers marked in
 * NearService. Every failure is posted with code -1 and the same network message.
 */
package com.elveza.emlive.sdk.near.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.near.NearConnector;
import com.elveza.emlive.sdk.near.model.NearAppPositionResponse;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearRecommendAnchorResponse;
import com.elveza.emlive.sdk.near.request.NearRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearRemoteDataSource extends BaseEventPoster implements NearDataSource {

    @Override
    protected BaseEvent2 buildRequest() {
        return createConnector();
    }

    /**
     * 获取附近频道
     */
    @Override
    public EMRequest getNearChannels(int requestCode, double latitude, double longitude, String hash, double distanceBorder, int loadCount) {
        EMRequest emRequest = new EMRequest();
        // The id is copied into a final local before enqueue so the anonymous callbacks can
        // capture it; it ties each posted result back to the returned handle.
        final int reqId = emRequest.id;
        String url = ApiHosts.snsHost + "/LVB/api/Channel/GetNearChannels" + requestCode;
        // NearRequests adds the common parameters plus coordinates, hash, distance border and load
        // count before building the call.
        Call<NearChannelsResponse> call = NearRequests.nearChannelsRequest(latitude, longitude, hash, distanceBorder, loadCount);
        call.enqueue(new Callback<NearChannelsResponse>() {
            @Override
            public void onResponse(Call<NearChannelsResponse> call, Response<NearChannelsResponse> response) {
                // Retrofit calls onResponse for HTTP error statuses too, and body() is then null,
                // so listeners of this post must handle a null body.
                postFull(reqId, 1, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<NearChannelsResponse> call, Throwable t) {
                postCodeMessage(reqId, 1, -1, "网络不佳");
            }
        });

        return emRequest.withCall(call);
    }

    /**
     * 获取城市定位的坐标
     */
    @Override
    public EMRequest reportAppPosition(double latitude, double longitude) {
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.id;
        Call<NearAppPositionResponse> call = NearRequests.appPositionRequest(latitude, longitude);
        call.enqueue(new Callback<NearAppPositionResponse>() {
            @Override
            public void onResponse(Call<NearAppPositionResponse> call, Response<NearAppPositionResponse> response) {
                // Code 3 lets listeners tell the position result apart from the other endpoints
                // posted through the same poster.
                postFull(reqId, 3, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<NearAppPositionResponse> call, Throwable t) {
                postCodeMessage(reqId, 3, -1, "网络不佳");
            }
        });

        return emRequest.withCall(call);
    }

    @Override
    public EMRequest getNearRecords(double latitude, double longitude, int page, int count) {
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.id;
        // The page number is appended straight to the path, so page 2 gives a url ending in
        // "GetNearVideo2".
        String url = ApiHosts.snsHost + "/LVB/api/Community/GetNearVideo" + page;
        CachedCall<ChannelsResponse> call = NearRequests.nearVideosRequest(latitude, longitude, page, count);
        // The flag is true only when page is 1; onCachedResponse posts under the same id and code
        // 4 as the network result, so a listener may get two results for one request.
        call.enqueueCached(page == 1, url, new CacheCallback<ChannelsResponse>() {

            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                ChannelsResponse channelsResponse = response.body();
                postSuccessCached(reqId, 4, channelsResponse);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                // Unlike the other endpoints, this also posts the HTTP status message along with
                // the body.
                postFull(reqId, 4, 1, false, response.message(), response.body(), null);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postCodeMessage(reqId, 4, -1, "网络不佳");
            }
        });

        return emRequest.withCall(call);
    }

    @Override
    public EMRequest getRecommendAnchors(double latitude, double longitude) {
        EMRequest emRequest = new EMRequest();
        final int reqId = emRequest.id;
        Call<NearRecommendAnchorResponse> call = NearRequests.nearAnchorsRequest(latitude, longitude);
        call.enqueue(new Callback<NearRecommendAnchorResponse>() {
            @Override
            public void onResponse(Call<NearRecommendAnchorResponse> call, Response<NearRecommendAnchorResponse> response) {
                postFull(reqId, 7, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<NearRecommendAnchorResponse> call, Throwable t) {
                postCodeMessage(reqId, 7, -1, "网络不佳");
            }
        });

        return emRequest.withCall(call);
    }

    /**
     * Protected so a subclass can return its own NearConnector subtype; buildRequest calls it.
     */
    protected NearConnector createConnector() {
        return new NearConnector();
    }
}
