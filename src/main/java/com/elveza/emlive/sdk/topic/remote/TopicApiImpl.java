/*
 * Runs the topic queries over TopicService and turns each Retrofit callback into a posted event
 * keyed by request.id and a fixed per-method number. The numbers are 1 for the topic list, 2 for
 * the channel list, 3 for topic info, 4 for feature channels, 5 for the category list, 6 for
 * records and 7 for detail. The paged topic list and the category list use CachedCall, with
 * separate callbacks for cached and network bodies, while the rest use plain Retrofit calls. Only
 * the paged getTopicList carries the caller's from value into its events.
 */
package com.elveza.emlive.sdk.topic.remote;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.topic.TopicRequest;
import com.elveza.emlive.sdk.topic.api.TopicService;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoResponse;
import com.elveza.emlive.sdk.topic.model.TopicListResponse;
import com.elveza.emlive.sdk.topic.model.TopicResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicApiImpl extends BaseEventPoster implements TopicApi {

    @Override
    protected BaseEvent2 buildRequest() {
        return createTopicRequest();
    }

    @Override
    public EMRequest getTopicList(final int pageIndex, int pageSize, final int from) {
        final EMRequest request = new EMRequest();
        // Key passed to enqueueCached; the page number is appended directly, so page 1 gives
        // GetTopicList1 and page 12 gives GetTopicList12.
        String url = ApiHosts.snsHost + "/LVB/api/Topic/GetTopicList" + pageIndex;
        CachedCall<TopicListResponse> call = TopicService.getTopicList(pageIndex, pageSize);
        // True only on the first page, so every page after 1 passes false as the cache flag.
        call.enqueueCached(pageIndex == 1, url, new CacheCallback<TopicListResponse>() {
            @Override
            public void onCachedResponse(Call<TopicListResponse> call, Response<TopicListResponse> response) {
                TopicListResponse data = response.body();
                // The cached path also carries from, through the WithExt variant, so cached and
                // network events both include it.
                postSuccessCachedWithExt(request.id, 1, data, from);
            }

            @Override
            public void onResponse(Call<TopicListResponse> call, Response<TopicListResponse> response) {
                TopicListResponse data = response.body();
                postFull(request.id, 1, 1, false, null, data, from);
            }

            @Override
            public void onFailure(Call<TopicListResponse> call, Throwable t) {
                // On failure this uses postError with from instead of postNetworkError, so the
                // error event also keeps the extra value.
                postError(request.id, 1, from);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getTopicChannelList(int sortType, int topicId, int page, int count, int type) {
        final EMRequest request = new EMRequest();
        Call<TopicChannelResponse> responseCall = TopicService.getTopicChannelList(sortType, topicId, page, count, type);
        responseCall.enqueue(new Callback<TopicChannelResponse>() {
            @Override
            public void onResponse(Call<TopicChannelResponse> call, Response<TopicChannelResponse> response) {
                TopicChannelResponse data = response.body();
                postFull(request.id, 2, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<TopicChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 2);
            }
        });
        return request.withCall(responseCall);
    }

    @Override
    public EMRequest getTopicChannels(String feature, int pageIndex, int pageSize) {
        final EMRequest request = new EMRequest();
        // Feature channels post under number 4, while number 3 belongs to getTopic below.
        Call<TopicChannelResponse> responseCall = TopicService.getFeatureLive(feature, pageIndex, pageSize);
        responseCall.enqueue(new Callback<TopicChannelResponse>() {
            @Override
            public void onResponse(Call<TopicChannelResponse> call, Response<TopicChannelResponse> response) {
                TopicChannelResponse data = response.body();
                postFull(request.id, 4, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<TopicChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(responseCall);
    }

    @Override
    public EMRequest getTopicList() {
        final EMRequest request = new EMRequest();
        String url = ApiHosts.listHost + "/Channel/GetCategoryLive.langke";
        CachedCall<TopicListResponse> call = TopicService.getCategoryLive();
        call.enqueueCached(url, new CacheCallback<TopicListResponse>() {
            @Override
            public void onCachedResponse(Call<TopicListResponse> call, Response<TopicListResponse> response) {
                TopicListResponse data = response.body();
                postSuccessCached(request.id, 5, data);
            }

            @Override
            public void onResponse(Call<TopicListResponse> call, Response<TopicListResponse> response) {
                TopicListResponse data = response.body();
                postSuccess(request.id, 5, data);
            }

            @Override
            public void onFailure(Call<TopicListResponse> call, Throwable t) {
                postNetworkError(request.id, 5);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getTopic(int topicId) {
        final EMRequest request = new EMRequest();
        String url = ApiHosts.snsHost + "/LVB/api/Topic/GetTopicInfo" + topicId;
        Call<TopicResponse> responseCall = TopicService.getTopicInfo(topicId);
        responseCall.enqueue(new Callback<TopicResponse>() {
            @Override
            public void onResponse(Call<TopicResponse> call, Response<TopicResponse> response) {
                TopicResponse data = response.body();
                postFull(request.id, 3, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<TopicResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });
        return request;
    }

    @Override
    public EMRequest getTopicRecords(String topicId, int pageIndex, int pageSize) {
        final EMRequest request = new EMRequest();
        // Fetches records for a topic id given as a string, paged by pageIndex and pageSize, and
        // posts the ChannelsResponse under number 6.
        Call<ChannelsResponse> responseCall = TopicService.getVideoRecommend(topicId, pageIndex, pageSize);
        responseCall.enqueue(new Callback<ChannelsResponse>() {
            @Override
            public void onResponse(Call<ChannelsResponse> call, Response<ChannelsResponse> response) {
                ChannelsResponse data = response.body();
                postFull(request.id, 6, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 6);
            }
        });
        return request.withCall(responseCall);
    }

    @Override
    public EMRequest getTopicDetail(String id) {
        final EMRequest request = new EMRequest();
        // Fetches the detail by string id into a TopicColumnInfoResponse and posts it under number
        // 7, passing the body straight from the response.
        Call<TopicColumnInfoResponse> call = TopicService.getTopic(id);
        call.enqueue(new Callback<TopicColumnInfoResponse>() {
            @Override
            public void onResponse(Call<TopicColumnInfoResponse> call, Response<TopicColumnInfoResponse> response) {
                postFull(request.id, 7, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<TopicColumnInfoResponse> call, Throwable t) {
                postNetworkError(request.id, 7);
            }
        });

        return request.withCall(call);
    }

    /**
     * Protected factory behind buildRequest; a subclass can override it to supply another
     * TopicRequest subtype.
     */
    protected TopicRequest createTopicRequest() {
        return new TopicRequest();
    }
}
