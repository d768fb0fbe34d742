/*
 * Declares the Retrofit GET endpoints for topics, live channels, stock lists, categories and video
 * topic columns. Each method takes a base endpoint, substituted into the {endpoint} path segment,
 * and a map that Retrofit turns into query parameters. Because the endpoint is marked encoded, its
 * value goes into the path without percent-encoding, so a full base such as a scheme and host can
 * be passed. Methods returning CachedCall use the connect library's cached call adapter; the rest
 * return a plain Retrofit Call.
 */
package com.elveza.emlive.sdk.topic.api;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.stock.model.StockListResponse;
import com.elveza.emlive.sdk.topic.model.TopicChannelResponse;
import com.elveza.emlive.sdk.topic.model.TopicColumnInfoResponse;
import com.elveza.emlive.sdk.topic.model.TopicListResponse;
import com.elveza.emlive.sdk.topic.model.TopicResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface TopicApi {
    /**
     * 获取话题列表
     */
    @GET("{endpoint}/LVB/api/Topic/GetTopicList")
    CachedCall<TopicListResponse> getTopicList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * 获取话题下直播列表
     */
    @GET("{endpoint}/LVB/api/Topic/GetTopicChannelList")
    Call<TopicChannelResponse> getTopicChannelList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * 获取精选房间
     */
    @GET("{endpoint}/LVB/api/Channel/GetFeatureLive")
    Call<TopicChannelResponse> getFeatureLive(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * 获取话题对应的描述
     */
    @GET("{endpoint}/LVB/api/Topic/GetTopicInfo")
    Call<TopicResponse> getTopicInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Same LVB/api/Topic path family and response type as getTopicChannelList, but returns a
     * CachedCall.
     */
    @GET("{endpoint}/LVB/api/Topic/GetStockChannelList")
    CachedCall<TopicChannelResponse> getStockChannelList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    //==============================================================================

    @GET("{endpoint}/api/GetStockInfo/PagedStockList")
    CachedCall<StockListResponse> getPagedStockList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Plain Call, unlike the other two GetStockInfo lists, so each invocation is a fresh request
     * through the standard adapter.
     */
    @GET("{endpoint}/api/GetStockInfo/SuggestStockList")
    Call<StockListResponse> getSuggestStockList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    /**
     * Only query parameters come from the map, so an empty map sends the request with no query
     * string.
     */
    @GET("{endpoint}/api/GetStockInfo/TopLiveStockList")
    CachedCall<StockListResponse> getTopLiveStockList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);


    /**
     * The path ends in a .langke resource instead of the api/ prefix used above, so the base
     * passed in must already point where that resource lives.
     */
    @GET("{endpoint}/Channel/GetCategoryLive.langke")
    CachedCall<TopicListResponse> getCategoryLive(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

    //题材线络

    /*
    推荐栏目
     */
    @GET("{endpoint}/api/VideoTopicColumn/GetVideoRecommend")
    Call<ChannelsResponse> getVideoRecommend(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);


    /**
     * 获取栏目信息
     */
    @GET("{endpoint}/api/VideoTopicColumn/GetTopic")
    Call<TopicColumnInfoResponse> getTopic(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> paramMap);

}
