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

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.u;
import retrofit2.b_2;

/**
 * Package-private; ChannelApi wraps each method. Every path begins with {endpoint}, filled from
 * the first argument, so the caller picks the host. The map carries all request keys. The /LVB/api
 * prefix doesn't imply a host: GetViewerRecomLive and HomeRecommendList go to listHost,
 * GetRecordedDetail to snsHost.
 */
interface ChannelService {

    /**
     * The return type, CachedCall or b_2, is passed straight through by ChannelApi. Changing it
     * here changes the public return type there.
     */
    @f(a = "{endpoint}/LVB/api/homepage/gethomepagecolumns")
    CachedCall<HomePageColumnResponse> getHomePageColumns(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/channel/GetChannelListByColumn")
    b_2<MixContentResponse> getChannelListByColumn(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    /**
     * This is the only ChannelAction path called with listHost. StartLive, EndLive,
     * DeleteLiveRecord, EnterLiveChannel and LikeChannel use snsHost.
     */
    @f(a = "{endpoint}/LVB/api/ChannelAction/NoticeAdvanceChannel")
    b_2<BooleanResponse> noticeAdvanceChannel(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ChannelAction/StartLive")
    b_2<ChannelResponse> startLive(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ChannelAction/EndLive")
    b_2<ChannelResponse> endLive(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ChannelAction/DeleteLiveRecord")
    b_2<ChannelResponse> deleteLiveRecord(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ChannelAction/EnterLiveChannel")
    b_2<ChannelResponse> enterLiveChannel(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Channel/GetViewerRecomLive")
    CachedCall<ChannelsResponse> getViewerRecomLive(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Channel/GetNearHotLiveList")
    CachedCall<HotChannelsResponse> getNearHotLiveList(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    /**
     * The .langke paths have no /LVB/api prefix and are all called with listHost.
     */
    @f(a = "{endpoint}/Channel/GetFinanceHotLive.langke")
    CachedCall<ChannelsResponse> getFinanceHotLive(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Channel/GetLiveUserInfo")
    b_2<ForeShowListResponse> getLiveUserInfo(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Community/GetSmallVideo")
    b_2<ChannelsResponse> getSmallVideo(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Channel/GetChannelDetail")
    b_2<ChannelResponse> getChannelDetail(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/Channel/GetPushUrl")
    b_2<UrlResponse> getPushUrl(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    /**
     * The server path spells "Lable". The method name getChannelLabels differs, so search by path
     * when tracing the call.
     */
    @f(a = "{endpoint}/LVB/api/Channel/GetChannelLableList")
    b_2<ChannelLabelsResponse> getChannelLabels(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/Channel/GetMostNewLive.langke")
    CachedCall<ChannelsResponse> getMostNewLive(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ChannelAction/LikeChannel")
    b_2<Response> likeChannel(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    /**
     * List 2 also serves as the default in getBannerListByType for any unmapped type.
     */
    @f(a = "{endpoint}/Banner/GetBannerList2.langke")
    CachedCall<BannerListResponse> getBannerList2(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/Banner/GetBannerList3.langke")
    CachedCall<BannerListResponse> getBannerList3(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);


    @f(a = "{endpoint}/Banner/GetBannerList4.langke")
    CachedCall<BannerListResponse> getBannerList4(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);


    @f(a = "{endpoint}/Banner/GetBannerList5.langke")
    CachedCall<BannerListResponse> getBannerList5(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/Banner/GetBannerList6.langke")
    CachedCall<BannerListResponse> getBannerList6(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    @f(a = "{endpoint}/Banner/GetBannerList7.langke")
    CachedCall<BannerListResponse> getBannerList7(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    /**
     * Unlike lists 2–7, this returns b_2 rather than CachedCall.
     */
    @f(a = "{endpoint}/Banner/GetBannerList10.langke")
    b_2<BannerListResponse> getBannerList10(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    /**
     * This banner path sits under /LVB/api and is called with snsHost and type 8.
     */
    @f(a = "{endpoint}/LVB/api/Banner/GetBannerListNew")
    CachedCall<BannerListResponse> getBannerListNew(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);


    @f(a = "{endpoint}/LVB/api/Channel/GetRecordedDetail")
    b_2<RecordResponse> getRecordedDetail(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

    @f(a = "{endpoint}/LVB/api/ShellTask/QueryCurDownTime")
    b_2<IntDataResponse> queryCurDownTime(
            @s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> params);

    /**
     * The single key is "FILENAME", in upper case, set by ChannelApi.
     */
    @f(a = "{endpoint}/LVB/api/Channel/GetVideoImageSprite")
    b_2<GetVodImageSpriteResponse> getVideoImageSprite(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);


    @f(a = "{endpoint}/LVB/api/Channel/HomeRecommendList")
    CachedCall<MixContentResponse> getHomeRecommendList(
            @s(a = "endpoint", b = true) String endpoint,
            @u Map<String, Object> params);

}
