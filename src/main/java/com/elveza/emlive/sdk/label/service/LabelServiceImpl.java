/*
 * Starts label requests and reports their outcomes as events through the BaseEventPoster helpers.
 * Each public method creates an EMRequest, gets a call from LabelRemote, and enqueues it with
 * callbacks that post under request.id. It returns request.withCall(call) before any callback
 * runs. Topic comments use code 101 with topicId as the extra and also handle a cached response;
 * search uses code 102 with no extra.
 */
package com.elveza.emlive.sdk.label.service;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.label.LabelModule;
import com.elveza.emlive.sdk.label.model.LabelResponse;
import com.elveza.emlive.sdk.label.model.LabelSocialResponse;
import com.elveza.emlive.sdk.label.remote.LabelRemote;

import retrofit2.Call;
import retrofit2.Callback;
import com.elveza.emlive.sdk.Response;

/**
 * <br>标签服务实现类
 */

public class LabelServiceImpl extends BaseEventPoster implements LabelService {

    @Override
    protected BaseEvent2 buildRequest() {
        // Returns a new LabelModule via createLabelModule, which a subclass can override to supply
        // another module.
        return createLabelModule();
    }

    /**
     * 加载话题评论请求
     */
    @Override
    public EMRequest requestLabelSocials(final int page, int len, final int topicId) {
        final EMRequest request = new EMRequest();
        // The url string is only handed to enqueueCached; for topicId 42 it ends in
        // GetTopicCommList42 with no separator, so it differs per topic.
        final String url = ApiHosts.snsHost + "/LVB/api/Topic/GetTopicCommList" + topicId;
        CachedCall<LabelSocialResponse> call = LabelRemote.fetchTopicComments(page, len, topicId);

        // The first argument is true only for page 1; page 2 and later pass false.
        call.enqueueCached(page == 1, url, new CacheCallback<LabelSocialResponse>() {
            @Override
            public void onCachedResponse(Call<LabelSocialResponse> call, retrofit2.Response<LabelSocialResponse> response) {
                // A cached result posts code 101 with topicId as the extra, the same code and
                // extra used by the network and error paths.
                postSuccessCachedWithExt(request.id, 101, response.body(), topicId);
            }

            @Override
            public void onResponse(Call<LabelSocialResponse> call, retrofit2.Response<LabelSocialResponse> response) {
                // Retrofit calls this for any HTTP status; on a non-2xx status body() is null, and
                // that null is posted as the data.
                postFull(request.id, 101, 1, false, null, response.body(), topicId);
            }

            @Override
            public void onFailure(Call<LabelSocialResponse> call, Throwable t) {
                postError(request.id, 101, topicId);
            }
        });
        return request.withCall(call);
    }

    /**
     * 搜索请求
     */
    @Override
    public EMRequest requestLabelList(int page, int len, String keyWords) {
        final EMRequest request = new EMRequest();
        Call<LabelResponse> call = LabelRemote.searchTopics(page, len, keyWords);
        call.enqueue(new Callback<LabelResponse>() {
            @Override
            public void onResponse(Call<LabelResponse> call, retrofit2.Response<LabelResponse> response) {
                postFull(request.id, 102, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<LabelResponse> call, Throwable t) {
                postError(request.id, 102, null);
            }
        });
        return request.withCall(call);
    }

    protected LabelModule createLabelModule() {
        return new LabelModule();
    }
}
