/*
 * Issues the stock-related HTTP calls through TopicService and reports each outcome as an event
 * through the inherited post methods. Every public method creates an EMRequest, starts an
 * asynchronous call and returns the request bound to that call. Callbacks later post under
 * request.id with a fixed per-method number: 1 for topic channels, 2 for the stock list, 3 for
 * search and 4 for default stocks. The cached methods have separate callbacks for a cached body
 * and a network body.
 */
package com.elveza.emlive.sdk.stock.remote;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.stock.StockRequest;
import com.elveza.emlive.sdk.stock.model.StockListResponse;
import com.elveza.emlive.sdk.topic.api.TopicService;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockApiImpl extends BaseEventPoster implements StockApi {

    @Override
    protected BaseEvent2 buildRequest() {
        return createStockRequest();
    }

    @Override
    public EMRequest getTopicChannels(String stockCode, final int pageIndex, int pageSize) {
        final EMRequest request = new EMRequest();
        // Passed to enqueueCached with the call; code and page are appended without separators, so
        // code 600000 on page 2 ends in GetStockChannelList6000002.
        String url = ApiHosts.snsHost + "/LVB/api/Topic/GetStockChannelList" + stockCode + pageIndex;
        CachedCall<TopicChannelResponse> call = TopicService.getStockChannelList(stockCode, pageIndex, pageSize);
        // The first argument is true only for page 1, so every later page passes false as the
        // cache flag.
        call.enqueueCached(pageIndex == 1, url, new CacheCallback<TopicChannelResponse>() {
            @Override
            public void onCachedResponse(Call<TopicChannelResponse> call, Response<TopicChannelResponse> response) {
                TopicChannelResponse data = response.body();
                postSuccessCached(request.id, 1, data);
            }

            @Override
            public void onResponse(Call<TopicChannelResponse> call, Response<TopicChannelResponse> response) {
                TopicChannelResponse data = response.body();
                // The network result is posted under the same number as the cached one, so both
                // arrive for one request id.
                postFull(request.id, 1, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<TopicChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 1);
            }
        });
        // Binding the call to the returned request lets the caller reach the in-flight call
        // through it.
        return request.withCall(call);
    }

    @Override
    public EMRequest getStockList(int pageIndex, int pageSize) {
        final EMRequest request = new EMRequest();
        String url = ApiHosts.sostockHost + "/api/GetStockInfo/PagedStockList" + pageIndex;
        final CachedCall<StockListResponse> call = TopicService.getPagedStockList(pageIndex, pageSize);
        call.enqueueCached(pageIndex == 1, url, new CacheCallback<StockListResponse>() {
            @Override
            public void onCachedResponse(Call<StockListResponse> call, Response<StockListResponse> response) {
                StockListResponse data = response.body();
                postSuccessCached(request.id, 2, data);
            }

            @Override
            public void onResponse(Call<StockListResponse> call, Response<StockListResponse> response) {
                StockListResponse data = response.body();
                postFull(request.id, 2, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<StockListResponse> call, Throwable t) {
                postNetworkError(request.id, 2);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest searchStocks(String keyword, int pageIndex, int pageSize) {
        final EMRequest request = new EMRequest();
        Call<StockListResponse> responseCall = TopicService.getSuggestStockList(keyword, pageIndex, pageSize);
        responseCall.enqueue(new Callback<StockListResponse>() {
            @Override
            public void onResponse(Call<StockListResponse> call, Response<StockListResponse> response) {
                StockListResponse data = response.body();
                // Retrofit's body() is null for an unsuccessful HTTP status, and that null is
                // posted as the data.
                postFull(request.id, 3, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<StockListResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });
        return request.withCall(responseCall);
    }

    @Override
    public EMRequest getDefaultStocks() {
        final EMRequest request = new EMRequest();
        String url = ApiHosts.sostockHost + "/api/GetStockInfo/TopLiveStockList";
        final CachedCall<StockListResponse> call = TopicService.getTopLiveStockList();
        call.enqueueCached(url, new CacheCallback<StockListResponse>() {
            @Override
            public void onCachedResponse(Call<StockListResponse> call, Response<StockListResponse> response) {
                StockListResponse data = response.body();
                postSuccessCached(request.id, 4, data);
            }

            @Override
            public void onResponse(Call<StockListResponse> call, Response<StockListResponse> response) {
                StockListResponse data = response.body();
                postFull(request.id, 4, 1, false, null, data, null);
            }

            @Override
            public void onFailure(Call<StockListResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(call);
    }

    /**
     * Protected factory used by buildRequest; override it to change the request type.
     */
    protected StockRequest createStockRequest() {
        return new StockRequest();
    }
}
