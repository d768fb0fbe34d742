/*
 * Implements the channel API by turning each method into one HTTP call built by the api3
 * ChannelApi factories, and reporting its outcome as an event through posting helpers inherited
 * from BaseEventPoster. Every method creates an EMRequest, enqueues the call with a callback and
 * returns at once; the callback later posts under that request's id and a fixed integer event
 * code, so listeners match results by id and code. Methods that use CachedCall also hand a url
 * string to enqueueCached and have a separate cached-result path through postSuccessCached.
 * Failures post under the same code as success, and some methods echo an argument as the event
 * extra on both paths. buildRequest gives the base class a ChannelService from an overridable
 * factory.
 */
package com.elveza.emlive.sdk.channel.api2;

import android.support.v4.util.Pair;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.ChannelService;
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

import retrofit2.Call;
import retrofit2.Callback;

/*
 * 频道相关接口
 */
public class ChannelApiImpl extends BaseEventPoster implements ChannelApi {

    /**
     * Posts under code 0 with the response body and no extra, so results are told apart only by
     * request id. The uncached methods below repeat this shape: build the call, enqueue it, return
     * the handle.
     */
    @Override
    public EMRequest startLive(StartLiveChannelParam param) {
        // Created before the call so the callback can capture it; every event posted for this call
        // carries request.id.
        final EMRequest request = new EMRequest();

        Call<ChannelResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.startLive(param);
        // enqueue returns at once and the callback runs later, so the method never blocks and
        // never returns the body itself.
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, retrofit2.Response<ChannelResponse> response) {
                // Retrofit calls onResponse for any HTTP status, not only success; for an error
                // status body() is null, and that null is what gets posted as the payload here and
                // in the other onResponse handlers.
                postSuccess(request.id, 0, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                // Retrofit reaches onFailure when no response could be produced or processed, such
                // as an I/O error; only the id and code are posted, and the Throwable is not
                // passed on.
                postNetworkError(request.id, 0);
            }
        });

        // The caller receives what withCall returns for this request, so the handle it holds is
        // tied to the same id the callbacks post under.
        return request.withCall(call);
    }

    /**
     * Equivalent to stopLive with type fixed at 0. Both post under code 1.
     */
    @Override
    public EMRequest closeChannel(int channelId) {

        return stopLive(channelId, 0);
    }

    /**
     * The channel id is echoed as the event extra on both success and failure, so a listener can
     * match the result to the channel it asked for. Failure goes through postError with that
     * extra, not postNetworkError, which would drop it.
     */
    @Override
    public EMRequest stopLive(int channelId, int type) {
        final EMRequest request = new EMRequest();

        Call<ChannelResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.endLive(channelId, type);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, retrofit2.Response<ChannelResponse> response) {
                postSuccessWithExt(request.id, 1, response.body(), channelId);
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postError(request.id, 1, channelId);
            }
        });

        return request.withCall(call);
    }

    /**
     * Reports under code 10 with no extra; the channel id is not echoed, so concurrent deletes are
     * told apart only by request id.
     */
    @Override
    public EMRequest deleteLiveRecord(int channelId) {
        final EMRequest request = new EMRequest();

        Call<ChannelResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.deleteLiveRecord(channelId);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, retrofit2.Response<ChannelResponse> response) {
                postSuccess(request.id, 10, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 10);
            }
        });

        return request.withCall(call);
    }

    /**
     * password and enterFromType go to the call exactly as given; both outcomes post under code 2
     * with no extra.
     */
    @Override
    public EMRequest enterLiveChannel(int channelId, String password, int enterFromType) {
        final EMRequest request = new EMRequest();

        Call<ChannelResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.enterLiveChannel(channelId, password, enterFromType);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, retrofit2.Response<ChannelResponse> response) {
                postSuccess(request.id, 2, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 2);
            }
        });

        return request.withCall(call);
    }

    /**
     * First of the cached methods. The CacheCallback has separate entry points for a cached and a
     * network response; both post under code 37, the cached one through postSuccessCached and the
     * network one through postSuccess.
     */
    @Override
    public EMRequest getViewerRecomLive(int channelId, int count) {
        final EMRequest request = new EMRequest();

        // The url string depends on neither channelId nor count, so every call hands the same
        // string to enqueueCached; the request itself is built by the api3 factory, not from this
        // string.
        String url = ApiHosts.listHost + "/LVB/api/Channel/GetViewerRecomLive";
        CachedCall<ChannelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getViewerRecomLive(channelId, count);
        call.enqueueCached(url, new CacheCallback<ChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelResponse = response.body();
                postSuccessCached(request.id, 37, channelResponse);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelResponse = response.body();
                postSuccess(request.id, 37, channelResponse);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 37);
            }
        });

        return request.withCall(call);
    }


    /**
     * Uses code 32 for cached, network and failure results alike.
     */
    @Override
    public EMRequest getHotChannels(double latitude, double longitude) {
        final EMRequest request = new EMRequest();

        // Latitude and longitude are not part of this string, so calls for different locations
        // pass the same url to enqueueCached.
        String url = ApiHosts.listHost + "/LVB/api/Channel/GetNearHotLiveList";
        CachedCall<HotChannelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getNearHotLiveList(latitude, longitude);
        call.enqueueCached(url, new CacheCallback<HotChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<HotChannelsResponse> call, retrofit2.Response<HotChannelsResponse> response) {
                HotChannelsResponse hotChannelsResponse = response.body();
                postSuccessCached(request.id, 32, hotChannelsResponse);
            }

            @Override
            public void onResponse(Call<HotChannelsResponse> call, retrofit2.Response<HotChannelsResponse> response) {
                HotChannelsResponse hotChannelsResponse = response.body();
                postSuccess(request.id, 32, hotChannelsResponse);
            }

            @Override
            public void onFailure(Call<HotChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 32);
            }
        });

        return request.withCall(call);
    }

    /**
     * Fetches through getFinanceHotLive and reports under code 17; its url string has no
     * parameters and is the same on every call.
     */
    @Override
    public EMRequest getChannels() {
        final EMRequest request = new EMRequest();

        String url = ApiHosts.listHost + "/Channel/GetFinanceHotLive.langke";
        CachedCall<ChannelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getFinanceHotLive();
        call.enqueueCached(url, new CacheCallback<ChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelsResponse = response.body();
                postSuccessCached(request.id, 17, channelsResponse);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelsResponse = response.body();
                postSuccess(request.id, 17, channelsResponse);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 17);
            }
        });

        return request.withCall(call);
    }

    /**
     * page and count are forwarded to getLiveUserInfo; there is no cached path here, and every
     * outcome posts under code 34.
     */
    @Override
    public EMRequest getForeShowList(int page, int count) {
        final EMRequest request = new EMRequest();

        Call<ForeShowListResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getLiveUserInfo(page, count);
        call.enqueue(new Callback<ForeShowListResponse>() {
            @Override
            public void onResponse(Call<ForeShowListResponse> call, retrofit2.Response<ForeShowListResponse> response) {
                ForeShowListResponse foreShowListResponse = response.body();
                postSuccess(request.id, 34, foreShowListResponse);
            }

            @Override
            public void onFailure(Call<ForeShowListResponse> call, Throwable t) {
                postNetworkError(request.id, 34);
            }
        });

        return request.withCall(call);
    }

    /**
     * Uncached; page and count go to getSmallVideo and results post under code 44.
     */
    @Override
    public EMRequest getSmallVideos(int page, int count) {
        final EMRequest request = new EMRequest();

        Call<ChannelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getSmallVideo(page, count);
        call.enqueue(new Callback<ChannelsResponse>() {
            @Override
            public void onResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse hotChannelsResponse = response.body();
                postSuccess(request.id, 44, hotChannelsResponse);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 44);
            }
        });

        return request.withCall(call);
    }

    /**
     * Uncached lookup through getChannelDetail; the ChannelResponse posts under code 5 with no
     * extra.
     */
    @Override
    public EMRequest getChannelInfo(int channelId) {
        final EMRequest request = new EMRequest();

        Call<ChannelResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getChannelDetail(channelId);
        call.enqueue(new Callback<ChannelResponse>() {
            @Override
            public void onResponse(Call<ChannelResponse> call, retrofit2.Response<ChannelResponse> response) {
                postSuccess(request.id, 5, response.body());
            }

            @Override
            public void onFailure(Call<ChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 5);
            }
        });

        return request.withCall(call);
    }

    /**
     * Requests through getPushUrl and posts the UrlResponse under code 21.
     */
    @Override
    public EMRequest fetchChannelUrl(int channelId) {
        final EMRequest request = new EMRequest();

        Call<UrlResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getPushUrl(channelId);
        call.enqueue(new Callback<UrlResponse>() {
            @Override
            public void onResponse(Call<UrlResponse> call, retrofit2.Response<UrlResponse> response) {
                postSuccess(request.id, 21, response.body());
            }

            @Override
            public void onFailure(Call<UrlResponse> call, Throwable t) {
                postNetworkError(request.id, 21);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestChannelLabels() {
        final EMRequest request = new EMRequest();

        Call<ChannelLabelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getChannelLabels();
        call.enqueue(new Callback<ChannelLabelsResponse>() {
            @Override
            public void onResponse(Call<ChannelLabelsResponse> call, retrofit2.Response<ChannelLabelsResponse> response) {
                ChannelLabelsResponse channelLabelsResponse = response.body();
                // The only success path in this class that goes through postFull instead of
                // postSuccess, passing fixed values 1, false and null around the body; failure
                // still uses postNetworkError under code 6.
                postFull(request.id, 6, 1,
                        false, null, channelLabelsResponse, null);

            }

            @Override
            public void onFailure(Call<ChannelLabelsResponse> call, Throwable t) {
                postNetworkError(request.id, 6);
            }
        });
        return request.withCall(call);
    }

    /**
     * Cached like getChannels, but through getMostNewLive and under code 7; the url string again
     * has no parameters.
     */
    @Override
    public EMRequest requestChannelList() {
        final EMRequest request = new EMRequest();

        String url = ApiHosts.listHost + "/Channel/GetMostNewLive.langke";
        CachedCall<ChannelsResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getMostNewLive();
        call.enqueueCached(url, new CacheCallback<ChannelsResponse>() {
            @Override
            public void onCachedResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelsResponse = response.body();
                postSuccessCached(request.id, 7, channelsResponse);
            }

            @Override
            public void onResponse(Call<ChannelsResponse> call, retrofit2.Response<ChannelsResponse> response) {
                ChannelsResponse channelsResponse = response.body();
                postSuccess(request.id, 7, channelsResponse);
            }

            @Override
            public void onFailure(Call<ChannelsResponse> call, Throwable t) {
                postNetworkError(request.id, 7);
            }
        });

        return request.withCall(call);
    }

    /**
     * type both picks the banner path and serves as the event code for every outcome, so it shares
     * the code space with the fixed codes in this class; for example getBanners(7) would post
     * under the same code as requestChannelList.
     */
    @Override
    public EMRequest getBanners(int type) {
        final EMRequest request = new EMRequest();

        // Starts as the bare host; the switch appends a path only for the listed types.
        String url = ApiHosts.listHost;
        // No default branch: for any other type url stays as ApiHosts.listHost, so all unmapped
        // types hand the same string to enqueueCached. Example: type 40 gives listHost +
        // /Banner/GetBannerList4.langke, while type 42 gives listHost alone.
        switch (type) {
            case 38: {
                url += "/Banner/GetBannerList2.langke";
                break;
            }
            case 39: {
                url += "/Banner/GetBannerList3.langke";
                break;
            }
            case 40: {
                url += "/Banner/GetBannerList4.langke";
                break;
            }
            case 41: {
                url += "/Banner/GetBannerList5.langke";
                break;
            }
            case 45: {
                url += "/Banner/GetBannerList6.langke";
                break;
            }
            case 47: {
                url += "/Banner/GetBannerList7.langke";
                break;
            }
        }

        // The call is built from type alone by getBannerListByType; the url is only passed to
        // enqueueCached.
        CachedCall<BannerListResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getBannerListByType(type);
        call.enqueueCached(url, new CacheCallback<BannerListResponse>() {
            @Override
            public void onCachedResponse(Call<BannerListResponse> call, retrofit2.Response<BannerListResponse> response) {
                BannerListResponse channelBannerListResponse = response.body();
                // The code comes from the captured parameter, so cached and network results for
                // type 45 both arrive under code 45.
                postSuccessCached(request.id, type, channelBannerListResponse);
            }

            @Override
            public void onResponse(Call<BannerListResponse> call, retrofit2.Response<BannerListResponse> response) {
                BannerListResponse channelBannerListResponse = response.body();
                postSuccess(request.id, type, channelBannerListResponse);
            }

            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {
                // A failure for an unmapped type also posts under that type, for example type 42
                // fails as code 42.
                postNetworkError(request.id, type);
            }
        });
        return request.withCall(call);
    }

    /**
     * Fixed code 49 and a plain Call, so unlike getBanners(type) there is no cached path and no
     * type-based path choice.
     */
    @Override
    public EMRequest getBanners() {
        final EMRequest request = new EMRequest();

        Call<BannerListResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getBannerList10();
        call.enqueue(new Callback<BannerListResponse>() {
            @Override
            public void onResponse(Call<BannerListResponse> call, retrofit2.Response<BannerListResponse> response) {
                postSuccess(request.id, 49, response.body());
            }

            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {
                postNetworkError(request.id, 49);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest getBannerList() {
        final EMRequest request = new EMRequest();

        // The only url in this class built on ApiHosts.snsHost instead of listHost; all results
        // post under code 48.
        String url = ApiHosts.snsHost + "/LVB/api/Banner/GetBannerListNew";
        CachedCall<BannerListResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getBannerListNew();
        call.enqueueCached(url, new CacheCallback<BannerListResponse>() {
            @Override
            public void onCachedResponse(Call<BannerListResponse> call, retrofit2.Response<BannerListResponse> response) {
                BannerListResponse channelBannerListResponse = response.body();
                postSuccessCached(request.id, 48, channelBannerListResponse);
            }

            @Override
            public void onResponse(Call<BannerListResponse> call, retrofit2.Response<BannerListResponse> response) {
                BannerListResponse channelBannerListResponse = response.body();
                postSuccess(request.id, 48, channelBannerListResponse);
            }

            @Override
            public void onFailure(Call<BannerListResponse> call, Throwable t) {
                postNetworkError(request.id, 48);
            }
        });
        return request.withCall(call);
    }

    /**
     * Success carries the like count as the extra. Failure posts only code 9, so a listener cannot
     * tell which like failed.
     */
    @Override
    public EMRequest likeChannel(int channelId, int likeCount) {
        final EMRequest request = new EMRequest();

        Call<Response> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.likeChannel(channelId, likeCount);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The extra is the likeCount argument that was sent, not a value read from the
                // response.
                postSuccessWithExt(request.id, 9, response.body(), likeCount);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 9);
            }
        });
        return request.withCall(call);
    }

    /**
     * channelId, showTheOrigin and password go straight to getRecordedDetail; results post under
     * code 11 with no extra.
     */
    @Override
    public EMRequest getRecordInfo(int channelId, boolean showTheOrigin, String password) {

        final EMRequest request = new EMRequest();

        Call<RecordResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getRecordedDetail(channelId, showTheOrigin, password);
        call.enqueue(new Callback<RecordResponse>() {
            @Override
            public void onResponse(Call<RecordResponse> call, retrofit2.Response<RecordResponse> response) {
                postSuccess(request.id, 11, response.body());
            }

            @Override
            public void onFailure(Call<RecordResponse> call, Throwable t) {
                postNetworkError(request.id, 11);
            }
        });
        return request.withCall(call);
    }

    /**
     * Takes no arguments and posts the IntDataResponse under code 50.
     */
    @Override
    public EMRequest queryCurDownTime() {
        final EMRequest request = new EMRequest();

        Call<IntDataResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.queryCurDownTime();
        call.enqueue(new Callback<IntDataResponse>() {
            @Override
            public void onResponse(Call<IntDataResponse> call, retrofit2.Response<IntDataResponse> response) {
                postSuccess(request.id, 50, response.body());
            }

            @Override
            public void onFailure(Call<IntDataResponse> call, Throwable t) {
                postNetworkError(request.id, 50);
            }
        });
        return request.withCall(call);
    }

    /**
     * fileName goes to getVideoImageSprite unchanged; both outcomes use code 51.
     */
    @Override
    public EMRequest getVodImageSprite(String fileName) {
        final EMRequest request = new EMRequest();

        Call<GetVodImageSpriteResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getVideoImageSprite(fileName);
        call.enqueue(new Callback<GetVodImageSpriteResponse>() {
            @Override
            public void onResponse(Call<GetVodImageSpriteResponse> call, retrofit2.Response<GetVodImageSpriteResponse> response) {
                postSuccess(request.id, 51, response.body());
            }

            @Override
            public void onFailure(Call<GetVodImageSpriteResponse> call, Throwable t) {
                postNetworkError(request.id, 51);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getMixContent(int page, int size) {
        final EMRequest request = new EMRequest();

        // The page number is appended with no separator, so each page gets its own url string:
        // page 1 ends in HomeRecommendList1 and page 12 in HomeRecommendList12. size is not part
        // of the string.
        String url = ApiHosts.listHost + "/LVB/api/Channel/HomeRecommendList" + page;
        CachedCall<MixContentResponse> call = com.elveza.emlive.sdk.channel.api3.ChannelApi.getHomeRecommendList(page, size);
        // The leading flag passed to enqueueCached is true only for the first page (page == 1) and
        // false for every later page.
        call.enqueueCached(page == 1, url, new CacheCallback<MixContentResponse>() {
            @Override
            public void onCachedResponse(Call<MixContentResponse> call, retrofit2.Response<MixContentResponse> response) {
                MixContentResponse hotChannelsResponse = response.body();
                postSuccessCached(request.id, 52, hotChannelsResponse);
            }

            @Override
            public void onResponse(Call<MixContentResponse> call, retrofit2.Response<MixContentResponse> response) {
                MixContentResponse hotChannelsResponse = response.body();
                postSuccess(request.id, 52, hotChannelsResponse);
            }

            @Override
            public void onFailure(Call<MixContentResponse> call, Throwable t) {
                postNetworkError(request.id, 52);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest getHomePageColumns() {
        final EMRequest request = new EMRequest();

        // Declared with the raw CachedCall type, so the CacheCallback's generic type is not
        // checked against the call at compile time.
        CachedCall call =
                com.elveza.emlive.sdk.channel.api3.ChannelApi.getHomePageColumns();
        // The url is built inline and has no parameters, so every call passes the same string;
        // results post under code 53.
        call.enqueueCached(ApiHosts.listHost + "/LVB/api/homepage/gethomepagecolumns",
                new CacheCallback<HomePageColumnResponse>() {
            @Override
            public void onCachedResponse(Call<HomePageColumnResponse> call,
                                         retrofit2.Response<HomePageColumnResponse> res) {
                HomePageColumnResponse response = res.body();
                postSuccessCached(request.id, 53, response);
            }

            @Override
            public void onResponse(Call<HomePageColumnResponse> call,
                                   retrofit2.Response<HomePageColumnResponse> response) {
                HomePageColumnResponse columnResponse = response.body();
                postSuccess(request.id, 53, columnResponse);
            }

            @Override
            public void onFailure(Call<HomePageColumnResponse> call,
                                  Throwable t) {
                postNetworkError(request.id, 53);
            }
        });

        return request.withCall(call);
    }

    /**
     * Uncached; columnId and pageType are sent but not echoed, while pageIndex is echoed as the
     * extra on success and, through postError, on failure, so a listener can tell which page a
     * result belongs to.
     */
    @Override
    public EMRequest getMixContentList(int columnId, int pageType, final int pageIndex) {
        final EMRequest request = new EMRequest();

        Call<MixContentResponse> call =
                com.elveza.emlive.sdk.channel.api3.ChannelApi.getChannelListByColumn(columnId, pageType, pageIndex);
        call.enqueue(new Callback<MixContentResponse>() {
            @Override
            public void onResponse(Call<MixContentResponse> call,
                                   retrofit2.Response<MixContentResponse> response) {
                MixContentResponse contentResponse = response.body();
                // pageIndex is the requested index captured from the parameter, not a value read
                // from the response.
                postSuccessWithExt(request.id, 54, contentResponse, pageIndex);
            }

            @Override
            public void onFailure(Call<MixContentResponse> call,
                                  Throwable t) {
                postError(request.id, 54, pageIndex);
            }
        });

        return request.withCall(call);
    }

    /**
     * roomState never reaches the server call; only channelId and isAppoint are sent. All outcomes
     * post under code 55.
     */
    @Override
    public EMRequest noticeAdvanceChannel(final int channelId, boolean isAppoint, final int roomState) {
        final EMRequest request = new EMRequest();

        Call<BooleanResponse> call =
                com.elveza.emlive.sdk.channel.api3.ChannelApi.noticeAdvanceChannel(channelId, isAppoint);
        call.enqueue(new Callback<BooleanResponse>() {
            @Override
            public void onResponse(Call<BooleanResponse> call, retrofit2.Response<BooleanResponse> response) {
                // A new support-library Pair of channelId and roomState is built for each event,
                // and the failure path builds the same pair, so listeners read the extra the same
                // way on both paths.
                postSuccessWithExt(request.id, 55, response.body(),
                        new Pair<>(channelId, roomState));
            }

            @Override
            public void onFailure(Call<BooleanResponse> call, Throwable t) {
                postError(request.id, 55, new Pair<>(channelId, roomState));
            }
        });

        return request.withCall(call);
    }

    /**
     * Overrides the BaseEventPoster hook with a ChannelService; since buildRequest returns it as
     * BaseEvent2, ChannelService is a BaseEvent2.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createChannelSdk();
    }

    /**
     * A separate protected factory, so a subclass can supply a different ChannelService without
     * overriding buildRequest.
     */
    protected ChannelService createChannelSdk() {
        return new ChannelService();
    }
}
