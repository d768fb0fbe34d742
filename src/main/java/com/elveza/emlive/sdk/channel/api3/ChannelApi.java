/*
 * Builds query-parameter maps for live-channel, recording, banner and home-page requests, and
 * passes each map to one Retrofit-generated ChannelService. Every public method starts from
 * commonParams() or pagedParams() and adds its own keys. It then calls the matching service
 * method, passing ApiHosts.snsHost or ApiHosts.listHost as the path endpoint. The returned Call or
 * CachedCall is not executed here, so the caller decides when to run or enqueue it. The service
 * instance lives in a nested holder class, so it is created on the first request rather than when
 * ChannelApi loads.
 */
package com.elveza.emlive.sdk.channel.api3;

import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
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
import com.elveza.emlive.sdk.channel.model.StartLiveChannelParam;
import com.elveza.emlive.sdk.channel.model.UrlResponse;

import java.util.Map;

import retrofit2.Call;

public class ChannelApi extends BaseLiveHttpService {

    /**
     * Optional text values go through putIfNotEmpty. Channel name, topic, stock code, video type
     * and push type are always put. Width and height are guarded together.
     */
    public static Call<ChannelResponse> startLive(StartLiveChannelParam param) {
        Map<String, Object> params = commonParams();
        params.put("channel_name", param.getChannelName());
        putIfNotEmpty(params, "location", param.getLocation());
        putIfNotEmpty(params, "address", param.getLocCity());
        params.put("subject_id", param.getTopicId());
        params.put("code", param.getConnectedStock());
        putIfNotEmpty(params, "password", param.getPassword());
        params.put("v_type", param.getvType());
        // Both dimensions must be positive or neither key is sent: 720 by 1280 adds width=720 and
        // height=1280, while 720 by 0 adds neither.
        if (param.getWidth() > 0 && param.getHeight() > 0) {
            params.put("width", param.getWidth());
            params.put("height", param.getHeight());
        }
        // The boolean link-mic flag is sent as the integer 1 or 0.
        params.put("allow_mic", param.isSupportLinkMic() ? 1 : 0);
        params.put("push_type", param.getPushType());
        return ServiceHolder.service.startLive(ApiHosts.snsHost, params);
    }

    /**
     * Sends the channel id and the caller's type code on top of the common parameters, to the sns
     * host.
     */
    public static Call<ChannelResponse> endLive(int channelId, int type) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("type", type);
        return ServiceHolder.service.endLive(ApiHosts.snsHost, params);
    }

    public static Call<ChannelResponse> deleteLiveRecord(int channelId) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        return ServiceHolder.service.deleteLiveRecord(ApiHosts.snsHost, params);
    }

    /**
     * Sends the channel id, the optional password, the viewer's last cached location and an
     * entry-source code. The location is read from the "location_cache" preference rather than
     * taken as an argument, so it is whatever was last saved there.
     */
    public static Call<ChannelResponse> enterLiveChannel(int channelId, String password,
            int enterFromType) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        putIfNotEmpty(params, "password", password);
        String cacheLoc = PrefUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(cacheLoc)) {
            // cached location is stored as "longitude;latitude"
            String loc[] = cacheLoc.split(";");
            // Only a value that splits into exactly two parts adds coordinates: "121.47;31.23"
            // yields longitude 121.47 and latitude 31.23. A value with one part or three parts
            // adds no location keys.
            if (loc.length == 2) {
                double longitude = Double.parseDouble(loc[0]);
                double latitude = Double.parseDouble(loc[1]);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }
        }
        // An entry source of 2 is sent as 0. Every other value, such as 1 or 3, is sent unchanged.
        enterFromType = enterFromType == 2 ? 0 : enterFromType;
        params.put("from", enterFromType);
        return ServiceHolder.service.enterLiveChannel(ApiHosts.snsHost, params);
    }

    /**
     * Location is optional here: putLocation leaves out both coordinates when either one carries
     * the no-location sentinel.
     */
    public static CachedCall<HotChannelsResponse> getNearHotLiveList(double latitude,
            double longitude) {
        Map<String, Object> params = commonParams();
        putLocation(latitude, longitude, params);
        return ServiceHolder.service.getNearHotLiveList(ApiHosts.snsHost, params);
    }

    /**
     * Takes no arguments; the request carries only the common parameters and goes to the list
     * host.
     */
    public static CachedCall<ChannelsResponse> getFinanceHotLive() {
        return ServiceHolder.service.getFinanceHotLive(ApiHosts.listHost, commonParams());
    }

    public static CachedCall<ChannelsResponse> getViewerRecomLive(int channelId, int count) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("count", count);
        return ServiceHolder.service.getViewerRecomLive(ApiHosts.listHost, params);
    }

    public static Call<ForeShowListResponse> getLiveUserInfo(int page, int count) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("count", count);
        return ServiceHolder.service.getLiveUserInfo(ApiHosts.snsHost, params);
    }

    public static Call<ChannelsResponse> getSmallVideo(int page, int count) {
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("count", count);
        return ServiceHolder.service.getSmallVideo(ApiHosts.snsHost, params);
    }

    public static Call<ChannelResponse> getChannelDetail(int channelId) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        return ServiceHolder.service.getChannelDetail(ApiHosts.snsHost, params);
    }

    public static Call<UrlResponse> getPushUrl(int channelId) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        return ServiceHolder.service.getPushUrl(ApiHosts.snsHost, params);
    }

    public static Call<ChannelLabelsResponse> getChannelLabels() {
        return ServiceHolder.service.getChannelLabels(ApiHosts.snsHost, commonParams());
    }

    public static CachedCall<ChannelsResponse> getMostNewLive() {
        return ServiceHolder.service.getMostNewLive(ApiHosts.listHost, commonParams());
    }

    /**
     * Maps a banner type to one of six fixed banner endpoints: 38, 39, 40, 41, 45 and 47 select
     * lists 2 through 7 in that order. Each branch builds its own commonParams() map.
     */
    public static CachedCall<BannerListResponse> getBannerListByType(int type) {
        CachedCall<BannerListResponse> bannerList;
        switch (type) {
            case 38:
                bannerList = ServiceHolder.service.getBannerList2(ApiHosts.listHost, commonParams());
                break;
            case 39:
                bannerList = ServiceHolder.service.getBannerList3(ApiHosts.listHost, commonParams());
                break;
            case 40:
                bannerList = ServiceHolder.service.getBannerList4(ApiHosts.listHost, commonParams());
                break;
            case 41:
                bannerList = ServiceHolder.service.getBannerList5(ApiHosts.listHost, commonParams());
                break;
            case 45:
                bannerList = ServiceHolder.service.getBannerList6(ApiHosts.listHost, commonParams());
                break;
            case 47:
                bannerList = ServiceHolder.service.getBannerList7(ApiHosts.listHost, commonParams());
                break;
            // Any other type, such as 0 or 42, falls back to list 2, the same request as type 38,
            // so an unknown type still yields a banner request.
            default:
                bannerList = ServiceHolder.service.getBannerList2(ApiHosts.listHost, commonParams());
                break;
        }
        return bannerList;
    }

    public static Call<BannerListResponse> getBannerList10() {
        return ServiceHolder.service.getBannerList10(ApiHosts.listHost, commonParams());
    }

    public static CachedCall<BannerListResponse> getBannerListNew() {
        Map<String, Object> params = commonParams();
        // The type is fixed at 8, so callers cannot choose it.
        params.put("type", 8);
        return ServiceHolder.service.getBannerListNew(ApiHosts.snsHost, params);
    }


    /**
     * The likeCount argument is sent under the "type" key; no key named count is added.
     */
    public static Call<Response> likeChannel(int channelId, int likeCount) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("type", likeCount);
        return ServiceHolder.service.likeChannel(ApiHosts.snsHost, params);
    }

    /**
     * Sends type 0 when showTheOrigin is true and 1 otherwise. It adds the same optional password
     * and cached-location handling as enterLiveChannel.
     */
    public static Call<RecordResponse> getRecordedDetail(int channelId, boolean showTheOrigin,
            String password) {
        Map<String, Object> params = commonParams();
        params.put("channel_id", channelId);
        params.put("type", showTheOrigin ? 0 : 1);
        putIfNotEmpty(params, "password", password);
        String cacheLoc = PrefUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(cacheLoc)) {
            // cached location is stored as "longitude;latitude"
            String loc[] = cacheLoc.split(";");
            // The parsing matches enterLiveChannel: the first part becomes longitude, the second
            // latitude, and any other part count adds nothing.
            if (loc.length == 2) {
                double longitude = Double.parseDouble(loc[0]);
                double latitude = Double.parseDouble(loc[1]);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
            }
        }
        return ServiceHolder.service.getRecordedDetail(ApiHosts.snsHost, params);
    }

    public static Call<IntDataResponse> queryCurDownTime() {
        return ServiceHolder.service.queryCurDownTime(ApiHosts.listHost, commonParams());
    }

    public static Call<GetVodImageSpriteResponse> getVideoImageSprite(String fileName) {
        Map<String, Object> params = commonParams();
        // The key is the upper-case "FILENAME", unlike the lower-case keys used elsewhere, and it
        // reaches the query string exactly as written.
        params.put("FILENAME", fileName);
        return ServiceHolder.service.getVideoImageSprite(ApiHosts.listHost, params);
    }

    public static CachedCall<MixContentResponse> getHomeRecommendList(int page, int count) {
        // Page and count go only to pagedParams; this method adds no keys of its own.
        Map<String, Object> params = pagedParams(page, count);
        return ServiceHolder.service.getHomeRecommendList(ApiHosts.listHost, params);
    }

    public static CachedCall<HomePageColumnResponse> getHomePageColumns() {
        Map<String, Object> params = commonParams();
        return ServiceHolder.service.getHomePageColumns(ApiHosts.listHost, params);
    }

    public static Call<MixContentResponse> getChannelListByColumn(int page, int count, int columnid) {
        Map<String, Object> params = pagedParams(page, count);
        // "columnid" is added on top of the paged map, with no underscore.
        params.put("columnid", columnid);
        return ServiceHolder.service.getChannelListByColumn(ApiHosts.listHost, params);
    }

    public static Call<BooleanResponse> noticeAdvanceChannel(int channelId, boolean showToast) {
        Map<String, Object> params = commonParams();
        // The id goes under "Id" with a capital I, and the showToast flag goes under "notice".
        // Retrofit turns the boolean into the text true or false in the query string.
        params.put("Id", channelId);
        params.put("notice", showToast);
        return ServiceHolder.service.noticeAdvanceChannel(ApiHosts.listHost, params);
    }

    // values at or below -10000 mean no location is known
    private static void putLocation(double latitude, double longitude, Map<String, Object> params) {
        // One sentinel coordinate drops both: (31.2, -10000) adds nothing, while (31.2, 121.4)
        // adds latitude 31.2 and longitude 121.4.
        if (!(latitude <= -10000.0) && !(longitude <= -10000.0)) {
            params.put("latitude", latitude);
            params.put("longitude", longitude);
        }
    }

    /**
     * The JVM initializes ServiceHolder only when service is first read, so Retrofit creates the
     * ChannelService proxy once, on the first API call. HttpClientManager.ClientHolder.retrofit
     * must be usable by then. If create throws, class initialization fails and every later access
     * raises NoClassDefFoundError.
     */
    private static class ServiceHolder {

        private static final ChannelService service = HttpClientManager.ClientHolder.retrofit
                .create(ChannelService.class);
    }
}
