/*
 * Declares the Retrofit interface that ChannelApi calls. Each method is a GET whose URL begins
 * with an {endpoint} path segment, filled with the host string ChannelApi passes, followed by a
 * fixed relative path. The query string is built from the supplied parameter map. Retrofit.create
 * turns this interface into a proxy, so the annotations here are the whole request definition. The
 * interface is package-private and reachable only from this package, where ChannelApi uses it.
 */
package com.elveza.emlive.sdk.channel.api3;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.BannerListResponse;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.emlive.sdk.channel.model.ChannelLabelsResponse;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.ChannelsResponse;
import com.elveza.emlive.sdk.channel.model.ForeShowListResponse;
import com.elveza.emlive.sdk.channel.model.GetVodImageSpriteResponse;
import com.elveza.emlive.sdk.channel.model.HomePageColumnResponse;
import com.elveza.emlive.sdk.channel.model.HotChannelsResponse;
import com.elveza.emlive.sdk.channel.model.IntDataResponse;
import com.elveza.emlive.sdk.channel.model.MixContentResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.channel.model.UrlResponse;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * A CachedCall return type works only if the Retrofit instance has a call adapter factory that
 * produces CachedCall; otherwise Retrofit throws when the method is first invoked. Plain Call
 * needs no adapter.
 */
interface ChannelService {

    /**
     * The return type, CachedCall or Call, is passed straight through by ChannelApi. Changing it
     * here changes the public return type there.
     */
    @GET("{endpoint}/LVB/api/homepage/gethomepagecolumns")
    CachedCall<HomePageColumnResponse> getHomePageColumns(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    /**
     * encoded = true makes Retrofit insert the endpoint verbatim, so slashes and the scheme in a
     * host string are not percent-escaped. The host value must therefore already be valid URL
     * text.
     */
    @GET("{endpoint}/LVB/api/channel/GetChannelListByColumn")
    Call<MixContentResponse> getChannelListByColumn(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/ChannelAction/NoticeAdvanceChannel")
    Call<BooleanResponse> noticeAdvanceChannel(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    /**
     * The live-channel actions under LVB/api/ChannelAction (start, end, delete, enter, like and
     * notice) differ only in the last path segment. Each is still a GET that carries all its data
     * in the query string.
     */
    @GET("{endpoint}/LVB/api/ChannelAction/StartLive")
    Call<ChannelResponse> startLive(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/ChannelAction/EndLive")
    Call<ChannelResponse> endLive(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/ChannelAction/DeleteLiveRecord")
    Call<ChannelResponse> deleteLiveRecord(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/ChannelAction/EnterLiveChannel")
    Call<ChannelResponse> enterLiveChannel(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetViewerRecomLive")
    CachedCall<ChannelsResponse> getViewerRecomLive(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetNearHotLiveList")
    CachedCall<HotChannelsResponse> getNearHotLiveList(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    /**
     * Paths ending in .langke omit the LVB/api prefix and resolve directly under the endpoint.
     * These are this one, GetMostNewLive and banner lists 2 to 7 and 10.
     */
    @GET("{endpoint}/Channel/GetFinanceHotLive.langke")
    CachedCall<ChannelsResponse> getFinanceHotLive(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetLiveUserInfo")
    Call<ForeShowListResponse> getLiveUserInfo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    /**
     * This path sits under Community rather than Channel, though ChannelApi builds its page and
     * count parameters like the other list calls.
     */
    @GET("{endpoint}/LVB/api/Community/GetSmallVideo")
    Call<ChannelsResponse> getSmallVideo(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetChannelDetail")
    Call<ChannelResponse> getChannelDetail(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetPushUrl")
    Call<UrlResponse> getPushUrl(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetChannelLableList")
    Call<ChannelLabelsResponse> getChannelLabels(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/Channel/GetMostNewLive.langke")
    CachedCall<ChannelsResponse> getMostNewLive(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Returns the base Response type, so the caller gets no channel-specific data back from a
     * like.
     */
    @GET("{endpoint}/LVB/api/ChannelAction/LikeChannel")
    Call<Response> likeChannel(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * In ChannelApi, lists 2 to 7 are reached only through getBannerListByType, which picks one by
     * banner type and defaults to this one.
     */
    @GET("{endpoint}/Banner/GetBannerList2.langke")
    CachedCall<BannerListResponse> getBannerList2(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/Banner/GetBannerList3.langke")
    CachedCall<BannerListResponse> getBannerList3(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);


    @GET("{endpoint}/Banner/GetBannerList4.langke")
    CachedCall<BannerListResponse> getBannerList4(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);


    @GET("{endpoint}/Banner/GetBannerList5.langke")
    CachedCall<BannerListResponse> getBannerList5(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/Banner/GetBannerList6.langke")
    CachedCall<BannerListResponse> getBannerList6(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/Banner/GetBannerList7.langke")
    CachedCall<BannerListResponse> getBannerList7(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Unlike lists 2–7, this returns Call rather than CachedCall.
     */
    @GET("{endpoint}/Banner/GetBannerList10.langke")
    Call<BannerListResponse> getBannerList10(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * This is the only banner endpoint under LVB/api, and ChannelApi sends it to snsHost with type
     * fixed at 8.
     */
    @GET("{endpoint}/LVB/api/Banner/GetBannerListNew")
    CachedCall<BannerListResponse> getBannerListNew(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);


    @GET("{endpoint}/LVB/api/Channel/GetRecordedDetail")
    Call<RecordResponse> getRecordedDetail(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

    /**
     * This path sits under ShellTask rather than Channel, and ChannelApi sends it only the common
     * parameters.
     */
    @GET("{endpoint}/LVB/api/ShellTask/QueryCurDownTime")
    Call<IntDataResponse> queryCurDownTime(
            @Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/LVB/api/Channel/GetVideoImageSprite")
    Call<GetVodImageSpriteResponse> getVideoImageSprite(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);


    /**
     * Declared as CachedCall like the home-page columns, so both home-page requests depend on the
     * CachedCall adapter.
     */
    @GET("{endpoint}/LVB/api/Channel/HomeRecommendList")
    CachedCall<MixContentResponse> getHomeRecommendList(
            @Path(value = "endpoint", encoded = true) String endpoint,
            @QueryMap Map<String, Object> params);

}
