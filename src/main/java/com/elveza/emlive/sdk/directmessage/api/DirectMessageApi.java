/*
 * Builds and issues the direct-message HTTP requests: sending a text message, reporting an ad,
 * sending a private gift, and fetching the friend-change and friend-detail lists. Each static
 * method fills a request body or query map and passes it to one lazily created Retrofit service,
 * with the host as the first argument. The message and report calls read the user id and token
 * from ImSessionCache and return null when either is missing. The gift call goes to the payment
 * host, and the two friend calls go to the SNS host with the common parameters.
 */
package com.elveza.emlive.sdk.directmessage.api;

import android.text.TextUtils;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeSNSResponse;
import com.elveza.emlive.sdk.directmessage.model.FriendsListResponse;
import com.elveza.emlive.sdk.directmessage.model.ReportADBody;
import com.elveza.emlive.sdk.directmessage.model.ReportAdResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageBody;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageBody;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageResponse;
import com.elveza.emlive.sdk.gift.request.GiftRequests;
import com.elveza.emlive.sdk.im.ImApiConfig;
import com.elveza.emlive.sdk.im.ImSessionCache;

import java.util.Map;

import retrofit2.Call;

public class DirectMessageApi extends BaseLiveHttpService {

    /**
     * The holder class is initialised on first access, so the Retrofit service is created once,
     * from the shared client, only when an API method first runs.
     */
    private static class ServiceHolder {
        private static final DirectMessageService service = HttpClientManager.ClientHolder.retrofit.create(DirectMessageService.class);
    }

    /**
     * Returns null without building a request when the IM session lacks a user id or token, so
     * callers must check for null before enqueueing. Otherwise the session values go out as the
     * imUserID and accessToken headers.
     */
    public static Call<SendDMMessageResponse> sendDMMessage(String receiverId, String msgContent, int contentType) {
        Call<SendDMMessageResponse> call = null;
        if (ImSessionCache.getUserId() != null && ImSessionCache.getToken() != null) {
            SendDMMessageBody body = new SendDMMessageBody();
            body.setReceiverID(receiverId);
            body.setMsgContent(msgContent);
            body.setContentType(contentType);
            call = ServiceHolder.service.sendDMMessage(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                    ImSessionCache.getToken(), body);
        }
        return  call;
    }

    /**
     * Follows the same null-on-missing-session rule as sendDMMessage. The reported id, content and
     * reason travel in the body.
     */
    public static Call<ReportAdResponse> reportAd(String bereporter, String content, String reason) {
        Call<ReportAdResponse> call = null;
        if (ImSessionCache.getUserId() != null && ImSessionCache.getToken() != null) {
            ReportADBody body = new ReportADBody();
            body.setBereportor(bereporter);
            body.setContent(content);
            body.setReason(reason);
            call = ServiceHolder.service.reportAd(ImApiConfig.baseUrl, ImSessionCache.getUserId(),
                    ImSessionCache.getToken(), body);
        }
        return call;
    }

    public static Call<SendDMGiftMessageResponse> sendGiftMessage(String receiverId, String giftNo,
                                                                  int count, String giftSource) {
        SendDMGiftMessageBody body = new SendDMGiftMessageBody();
        // Common fields are filled first, so the gift-specific setters below are applied after
        // them.
        GiftRequests.fillCommonBody(body);
        body.setReceiverUid(receiverId);
        body.setGiftNo(giftNo);
        body.setSendCount(count);
        // The behaviour type is set only for a non-empty source. For null or empty input, the body
        // keeps whatever value it already holds.
        if (!TextUtils.isEmpty(giftSource)) {
            body.setBehaviorType(giftSource);
        }
        return ServiceHolder.service.sendPrivateGift(CashConfig.paymentUrl, body);
    }

    public static Call<FriendChangeSNSResponse> getFriendsChangeList(String userId, long timeFrom) {
        Map<String, Object> params = commonParams();
        params.put("user_id", userId);
        // A timeFrom of zero or less omits timefrom, so the request carries only the common
        // parameters and user_id.
        if (timeFrom > 0) {
            params.put("timefrom", timeFrom);
        }
        return ServiceHolder.service.getFriendsChangeList(ApiHosts.snsHost, params);
    }

    public static CachedCall<FriendsListResponse> getFriendsWithDetail(String userId,
                                                                       double latitude, double longitude,
                                                                       int page, int count) {
        Map<String, Object> params = commonParams();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("count", count);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return ServiceHolder.service.getFriendsWithDetail(ApiHosts.snsHost, params);
    }

}
