/*
 * Sends each instant-messaging API operation as an asynchronous Retrofit call and turns its
 * outcome into a posted result event. Every method creates an EMRequest first, builds the call
 * through the service-layer class of the same simple name, enqueues it, and returns the request
 * bound to the call. When the call completes, the callback posts the response body, or an error,
 * tagged with that request's id and a per-operation code. The request helper that posting relies
 * on comes from createRequestHelper, which subclasses can override.
 */
package com.elveza.emlive.sdk.im.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.im.ImConnectBase;
import com.elveza.emlive.sdk.im.model.ChannelMsgListBackParam;
import com.elveza.emlive.sdk.im.model.EnterChannelResponse;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.im.model.GetChannelMsgIndexResponse;
import com.elveza.emlive.sdk.im.model.GetChannelMsgResponse;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IMAuthUserResponse;
import com.elveza.emlive.sdk.im.model.IMBooleanResponse;
import com.elveza.emlive.sdk.im.model.IMManagerResponse;
import com.elveza.emlive.sdk.im.model.IMResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直接callback返回
 * 统一返回信息
 */
public class ImApiClient extends BaseEventPoster implements ImRequestApi {

    @Override
    protected BaseEvent2 buildRequest() {
        return createRequestHelper();
    }

    @Override
    public EMRequest getTopUsers(String imUserId, String accessToken, int channelId) {
        // The request is created before the call, so the callbacks can read its id; the fully
        // qualified name is needed because the service class shares this class's simple name.
        final EMRequest request = new EMRequest();
        Call<GetTopUserResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getTopUsersFromChannel(imUserId, accessToken, channelId);
        apiCall.enqueue(new Callback<GetTopUserResponse>() {
            @Override
            public void onResponse(Call<GetTopUserResponse> call, Response<GetTopUserResponse> response) {
                // Code 1 marks top-user results. Retrofit's body() is null for a non-2xx response,
                // so a server error is posted as a result with a null payload, not as an error.
                postResult(request.id, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetTopUserResponse> call, Throwable t) {
                // Only transport failures, such as no connection or an unreadable response, end up
                // here.
                postNetworkError(request.id, 1);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest enterChannel(String imUserId, String device, String accessToken, int channelId) {
        final EMRequest request = new EMRequest();
        Call<EnterChannelResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.userEnter(imUserId, device, accessToken, channelId);
        apiCall.enqueue(new Callback<EnterChannelResponse>() {
            @Override
            public void onResponse(Call<EnterChannelResponse> call, Response<EnterChannelResponse> response) {
                // Code 2 marks channel-entry results.
                postResult(request.id, 2, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<EnterChannelResponse> call, Throwable t) {
                // The failure is posted with the same code as the success path, so listeners match
                // both by operation.
                postNetworkError(request.id, 2);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest exitChannel(String imUserId, String accessToken, int channelId) {
        final EMRequest request = new EMRequest();
        Call<IMBooleanResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.userLeave(imUserId, accessToken, channelId);
        apiCall.enqueue(new Callback<IMBooleanResponse>() {
            @Override
            public void onResponse(Call<IMBooleanResponse> call, Response<IMBooleanResponse> response) {
                // Code 3 marks channel-exit results.
                postResult(request.id, 3, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMBooleanResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest gagOnUsers(String imUserId, String accessToken, int channelId, List<GagOnChannelUsersItem> channelUsersList) {
        final EMRequest request = new EMRequest();
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.gagOnChannelUsers(imUserId, accessToken, channelId, channelUsersList);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
                // Code 4 marks mute results; the list of users and their settings goes to the
                // service call as given.
                postResult(request.id, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMResponse> call, Throwable t) {
                // Failures here are posted with the network-error form, code 4.
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest gagOffUsers(String imUserId, String accessToken, int channelId, List<String> idList) {
        final EMRequest request = new EMRequest();
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.gagOffChannelUsers(imUserId, accessToken, channelId, idList);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
                // Code 5 marks unmute results for the listed user ids.
                postResult(request.id, 5, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMResponse> call, Throwable t) {
                postNetworkError(request.id, 5);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest setManager(String imUserId, String accessToken, String anchor, final String manager) {
        final EMRequest request = new EMRequest();
        // The manager id is captured so it travels with both the result and the error; listeners
        // can tell which user the outcome concerns even when the body is null.
        Call<IMManagerResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.setManager(imUserId, accessToken, anchor, manager);
        apiCall.enqueue(new Callback<IMManagerResponse>() {
            @Override
            public void onResponse(Call<IMManagerResponse> call, Response<IMManagerResponse> response) {
                // Code 6 marks set-manager results; the manager is the extra argument.
                postResult(request.id, 6, 1, null, response.body(), manager);
            }

            @Override
            public void onFailure(Call<IMManagerResponse> call, Throwable t) {
                // Unlike most methods here, failures use postError with the manager rather than
                // postNetworkError.
                postError(request.id, 6, manager);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest removeManager(String imUserId, String accessToken, String anchor, final String manager) {
        final EMRequest request = new EMRequest();
        Call<IMManagerResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.removeManager(imUserId, accessToken, anchor, manager);
        apiCall.enqueue(new Callback<IMManagerResponse>() {
            @Override
            public void onResponse(Call<IMManagerResponse> call, Response<IMManagerResponse> response) {
                // Code 7 marks remove-manager results, with the manager attached as for code 6.
                postResult(request.id, 7, 1, null, response.body(), manager);
            }

            @Override
            public void onFailure(Call<IMManagerResponse> call, Throwable t) {
                // Failure also carries the manager, as in setManager.
                postError(request.id, 7, manager);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest sendLike(String imUserId, String accessToken, int channelId, int lightType, int lightNum) {
        final EMRequest request = new EMRequest();
        // The light type and count go unchanged to the service-layer light message call.
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.sendLightMessage(imUserId, accessToken, channelId, lightType, lightNum);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
                // Code 8 marks like results.
                postResult(request.id, 8, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMResponse> call, Throwable t) {
                postNetworkError(request.id, 8);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest authUser(String uToken, String cToken, String uniqueId, String productType, String device, String sessionInfo) {
        final EMRequest request = new EMRequest();
        // This call takes tokens and device data rather than an IM user id and access token.
        Call<IMAuthUserResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.authUser(uToken, cToken, uniqueId, productType, device, sessionInfo);
        apiCall.enqueue(new Callback<IMAuthUserResponse>() {
            @Override
            public void onResponse(Call<IMAuthUserResponse> call, Response<IMAuthUserResponse> response) {
                // Code 0 marks authentication results.
                postResult(request.id, 0, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMAuthUserResponse> call, Throwable t) {
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest getChannelMsgIndex(String imUserId, String accessToken, final int channelId) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgIndexResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getMsgMaxIndex(imUserId, accessToken, channelId);
        apiCall.enqueue(new Callback<GetChannelMsgIndexResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgIndexResponse> call, Response<GetChannelMsgIndexResponse> response) {
                // Code 11 marks message-index results; the channel id travels with the body, so
                // the result can be matched to its channel.
                postResult(request.id, 11, 1, null, response.body(), channelId);
            }

            @Override
            public void onFailure(Call<GetChannelMsgIndexResponse> call, Throwable t) {
                // The failure carries no channel id, unlike the success path.
                postNetworkError(request.id, 11);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest getChannelMsgList(String imUserId, String accessToken, final int channelId, final long endIndex) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getMessageListByIndex(imUserId, accessToken, channelId, endIndex);
        apiCall.enqueue(new Callback<GetChannelMsgResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgResponse> call, Response<GetChannelMsgResponse> response) {
                // The channel and end index are bundled together, so the listener knows which page
                // of which channel the body answers.
                ChannelMsgListBackParam paraParam = new ChannelMsgListBackParam(channelId, endIndex);
                // Code 12 marks message-list results.
                postResult(request.id, 12, 1, null, response.body(), paraParam);
            }

            @Override
            public void onFailure(Call<GetChannelMsgResponse> call, Throwable t) {
                postNetworkError(request.id, 12);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest getHistoryMsgList(String imUserId, String accessToken, final int channelId) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getHistoryMsgList(imUserId, accessToken, channelId);
        apiCall.enqueue(new Callback<GetChannelMsgResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgResponse> call, Response<GetChannelMsgResponse> response) {
                // Code 17 marks history results, again with the channel id attached.
                postResult(request.id, 17, 1, null, response.body(), channelId);
            }

            @Override
            public void onFailure(Call<GetChannelMsgResponse> call, Throwable t) {
                // History failures are posted without the channel id.
                postNetworkError(request.id, 17);
            }
        });
        return request.withCall(apiCall);
    }

    /**
     * Each call returns a new helper; this method is protected so subclasses can supply their own.
     */
    protected ImConnectBase createRequestHelper() {
        return new ImConnectBase();
    }
}
