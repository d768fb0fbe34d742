/*
 * Declares the Retrofit endpoints for direct messages, gifts and friend lists. Every method takes
 * the host as an encoded {endpoint} path segment, so the full base address, slashes included, is
 * inserted unescaped in front of the fixed path. The two LivecastForApp POSTs send the IM user id
 * and token as headers, and the gift POST sends only a body. The two GETs turn every map entry
 * into a query parameter.
 */
package com.elveza.emlive.sdk.directmessage.api;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeSNSResponse;
import com.elveza.emlive.sdk.directmessage.model.FriendsListResponse;
import com.elveza.emlive.sdk.directmessage.model.ReportADBody;
import com.elveza.emlive.sdk.directmessage.model.ReportAdResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageBody;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageBody;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DirectMessageService {
    @POST("{endpoint}/api/Gift/SendPrivateGift")
    Call<SendDMGiftMessageResponse> sendPrivateGift(@Path(value = "endpoint", encoded = true) String endpoint,
                                                    @Body SendDMGiftMessageBody body);

    @POST("{endpoint}/LivecastForApp/IMADReport")
    Call<ReportAdResponse> reportAd(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @Header("imUserID") String imUserID,
                                    @Header("accessToken") String accessToken,
                                    @Body ReportADBody body);

    @POST("{endpoint}/LivecastForApp/IMSendMessage")
    Call<SendDMMessageResponse> sendDMMessage(@Path(value = "endpoint", encoded = true) String endpoint,
                                              @Header("imUserID") String imUserID,
                                              @Header("accessToken") String accessToken,
                                              @Body SendDMMessageBody body);

    /**
     * Retrofit converts query map values with toString, so the long timefrom and the int and
     * double values are sent as decimal text.
     */
    @GET("{endpoint}/LVB/api/User/GetMyFriendsChangeList")
    Call<FriendChangeSNSResponse> getFriendsChangeList(@Path(value = "endpoint", encoded = true) String endpoint,
                                                       @QueryMap Map<String, Object> params);

    /**
     * This is the only endpoint here that returns the connect adapter's CachedCall instead of a
     * plain Call.
     */
    @GET("{endpoint}/LVB/api/User/GetMyFriendsWithDetail")
    CachedCall<FriendsListResponse> getFriendsWithDetail(@Path(value = "endpoint", encoded = true) String endpoint,
                                                         @QueryMap Map<String, Object> params);
}
