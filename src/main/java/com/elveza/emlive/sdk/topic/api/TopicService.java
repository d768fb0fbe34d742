/*
 * Static facade that turns typed arguments into query maps and dispatches them through one lazily
 * created TopicApi proxy. Every method starts from the map returned by commonParams, inherited
 * from BaseLiveHttpService, adds its own keys, and passes the base host chosen from ApiHosts:
 * snsHost for topic and channel lists, sostockHost for stock lists, listHost for categories and
 * hdHost for video topic columns. Calls are returned unexecuted, so the caller decides whether to
 * run them synchronously or asynchronously.
 */
package com.elveza.emlive.sdk.topic.api;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.stock.model.StockListResponse;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoResponse;
import com.elveza.emlive.sdk.topic.model.TopicListResponse;
import com.elveza.emlive.sdk.topic.model.TopicResponse;

import java.util.Map;

import retrofit2.Call;

public class TopicService extends BaseLiveHttpService {

    /**
     * Holder idiom: the JVM initializes this nested class on first access to api, so the Retrofit
     * proxy is built once, lazily, and without explicit locking.
     */
    private static class ApiHolder {
        private static final TopicApi api = HttpClientManager.ClientHolder.ServiceFactory.create(TopicApi.class);
    }

    public static CachedCall<TopicListResponse> getTopicList(int page, int count) {
        Map<String, Object> map = commonParams();
        map.put("page", page);
        map.put("count", count);
        return ApiHolder.api.getTopicList(ApiHosts.snsHost, map);
    }

    /**
     * Parameter names differ from wire keys: ordertype is sent as sort_type and status as type.
     */
    public static Call<TopicChannelResponse> getTopicChannelList(int ordertype, int topicID, int page, int count, int status) {
        Map<String, Object> map = commonParams();
        map.put("sort_type", ordertype);
        map.put("topic_id", topicID);
        map.put("page", page);
        map.put("count", count);
        map.put("type", status);
        return ApiHolder.api.getTopicChannelList(ApiHosts.snsHost, map);
    }

    /**
     * The stockCode argument is sent under the key feature, not code.
     */
    public static Call<TopicChannelResponse> getFeatureLive(String stockCode, int page, int count) {
        Map<String, Object> map = commonParams();
        map.put("feature", stockCode);
        map.put("page", page);
        map.put("count", count);
        return ApiHolder.api.getFeatureLive(ApiHosts.snsHost, map);
    }

    public static Call<TopicResponse> getTopicInfo(int topicID) {
        Map<String, Object> map = commonParams();
        map.put("topic_id", topicID);
        return ApiHolder.api.getTopicInfo(ApiHosts.snsHost, map);
    }

    /**
     * Paging uses index rather than page here, as in getSuggestStockList.
     */
    public static CachedCall<StockListResponse> getPagedStockList(int index, int count) {
        Map<String, Object> map = commonParams();
        map.put("index", index);
        map.put("count", count);
        return ApiHolder.api.getPagedStockList(ApiHosts.sostockHost, map);
    }
    /**
     * Sent to snsHost although it takes a stock code; the code goes out under the key code.
     */
    public static CachedCall<TopicChannelResponse> getStockChannelList(String stockCode, int page, int count) {
        Map<String, Object> map = commonParams();
        map.put("code", stockCode);
        map.put("page", page);
        map.put("count", count);
        return ApiHolder.api.getStockChannelList(ApiHosts.snsHost, map);
    }

    /**
     * The search text goes out as keyword, pageIndex as index and pageSize as count.
     */
    public static Call<StockListResponse> getSuggestStockList(String stockCode, int pageIndex, int pageSize) {
        Map<String, Object> map = commonParams();
        map.put("keyword", stockCode);
        map.put("index", pageIndex);
        map.put("count", pageSize);
        return ApiHolder.api.getSuggestStockList(ApiHosts.sostockHost, map);
    }

    /**
     * Adds nothing to the common parameters.
     */
    public static CachedCall<StockListResponse> getTopLiveStockList() {
        Map<String, Object> param = commonParams();
        return ApiHolder.api.getTopLiveStockList(ApiHosts.sostockHost, param);
    }


    public static CachedCall<TopicListResponse> getCategoryLive() {
        return ApiHolder.api.getCategoryLive(ApiHosts.listHost, commonParams());
    }


    //题材线络


    /*
    推荐栏目
     */
    public static Call<ChannelsResponse> getVideoRecommend(String topicId, int p, int ps) {
        // Paging keys are the short p and ps used by the hdHost API.
        Map<String, Object> param = commonParams();
        param.put("topicId", topicId);
        param.put("p", p);
        param.put("ps", ps);
        return ApiHolder.api.getVideoRecommend(ApiHosts.hdHost, param);
    }

    /**
     * 获取栏目信息
     */
    public static Call<TopicColumnInfoResponse> getTopic(String topicId) {
        // topicId is passed as a string here, unlike the int topic_id used by the snsHost calls.
        Map<String, Object> param = commonParams();
        param.put("topicId", topicId);
        return ApiHolder.api.getTopic(ApiHosts.hdHost, param);
    }

}
