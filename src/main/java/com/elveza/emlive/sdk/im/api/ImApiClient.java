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
    public EMRequest getTopUsers(String appKey, String channelKey, int number) {
        final EMRequest request = new EMRequest();
        Call<GetTopUserResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getTopUsersFromChannel(appKey, channelKey, number);
        apiCall.enqueue(new Callback<GetTopUserResponse>() {
            @Override
            public void onResponse(Call<GetTopUserResponse> call, Response<GetTopUserResponse> response) {
                postResult(request.id, 1, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetTopUserResponse> call, Throwable t) {
                postNetworkError(request.id, 1);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest enterChannel(String appKey, String channelKey, String userKey, int role) {
        final EMRequest request = new EMRequest();
        Call<EnterChannelResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.userEnter(appKey, channelKey, userKey, role);
        apiCall.enqueue(new Callback<EnterChannelResponse>() {
            @Override
            public void onResponse(Call<EnterChannelResponse> call, Response<EnterChannelResponse> response) {
                postResult(request.id, 2, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<EnterChannelResponse> call, Throwable t) {
                postNetworkError(request.id, 2);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest exitChannel(String appKey, String channelKey, int token) {
        final EMRequest request = new EMRequest();
        Call<IMBooleanResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.userLeave(appKey, channelKey, token);
        apiCall.enqueue(new Callback<IMBooleanResponse>() {
            @Override
            public void onResponse(Call<IMBooleanResponse> call, Response<IMBooleanResponse> response) {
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
    public EMRequest gagOnUsers(String appKey, String channelKey, int token, List<GagOnChannelUsersItem> channelUsersList) {
        final EMRequest request = new EMRequest();
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.gagOnChannelUsers(appKey, channelKey, token, channelUsersList);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
                postResult(request.id, 4, 1, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<IMResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest gagOffUsers(String appKey, String channelKey, int token, List<String> idList) {
        final EMRequest request = new EMRequest();
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.gagOffChannelUsers(appKey, channelKey, token, idList);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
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
    public EMRequest setManager(String appKey, String channelKey, String userKey, final String token) {
        final EMRequest request = new EMRequest();
        Call<IMManagerResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.setManager(appKey, channelKey, userKey, token);
        apiCall.enqueue(new Callback<IMManagerResponse>() {
            @Override
            public void onResponse(Call<IMManagerResponse> call, Response<IMManagerResponse> response) {
                postResult(request.id, 6, 1, null, response.body(), token);
            }

            @Override
            public void onFailure(Call<IMManagerResponse> call, Throwable t) {
                postError(request.id, 6, token);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest removeManager(String appKey, String channelKey, String userKey, final String token) {
        final EMRequest request = new EMRequest();
        Call<IMManagerResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.removeManager(appKey, channelKey, userKey, token);
        apiCall.enqueue(new Callback<IMManagerResponse>() {
            @Override
            public void onResponse(Call<IMManagerResponse> call, Response<IMManagerResponse> response) {
                postResult(request.id, 7, 1, null, response.body(), token);
            }

            @Override
            public void onFailure(Call<IMManagerResponse> call, Throwable t) {
                postError(request.id, 7, token);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest sendLike(String appKey, String channelKey, int type, int count, int photo) {
        final EMRequest request = new EMRequest();
        Call<IMResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.sendLightMessage(appKey, channelKey, type, count, photo);
        apiCall.enqueue(new Callback<IMResponse>() {
            @Override
            public void onResponse(Call<IMResponse> call, Response<IMResponse> response) {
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
    public EMRequest authUser(String appKey, String channelKey, String key, String name, String photo, String token) {
        final EMRequest request = new EMRequest();
        Call<IMAuthUserResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.authUser(appKey, channelKey, key, name, photo, token);
        apiCall.enqueue(new Callback<IMAuthUserResponse>() {
            @Override
            public void onResponse(Call<IMAuthUserResponse> call, Response<IMAuthUserResponse> response) {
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
    public EMRequest getChannelMsgIndex(String appKey, String channelKey, final int number) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgIndexResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getMsgMaxIndex(appKey, channelKey, number);
        apiCall.enqueue(new Callback<GetChannelMsgIndexResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgIndexResponse> call, Response<GetChannelMsgIndexResponse> response) {
                postResult(request.id, 11, 1, null, response.body(), number);
            }

            @Override
            public void onFailure(Call<GetChannelMsgIndexResponse> call, Throwable t) {
                postNetworkError(request.id, 11);
            }
        });
        return request.withCall(apiCall);
    }

    @Override
    public EMRequest getChannelMsgList(String appKey, String channelKey, final int size, final long index) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getMessageListByIndex(appKey, channelKey, size, index);
        apiCall.enqueue(new Callback<GetChannelMsgResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgResponse> call, Response<GetChannelMsgResponse> response) {
                ChannelMsgListBackParam paraParam = new ChannelMsgListBackParam(size, index);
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
    public EMRequest getHistoryMsgList(String appKey, String channelKey, final int idx) {
        final EMRequest request = new EMRequest();
        Call<GetChannelMsgResponse> apiCall = com.elveza.emlive.sdk.im.service.ImApiClient.getHistoryMsgList(appKey, channelKey, idx);
        apiCall.enqueue(new Callback<GetChannelMsgResponse>() {
            @Override
            public void onResponse(Call<GetChannelMsgResponse> call, Response<GetChannelMsgResponse> response) {
                postResult(request.id, 17, 1, null, response.body(), idx);
            }

            @Override
            public void onFailure(Call<GetChannelMsgResponse> call, Throwable t) {
                postNetworkError(request.id, 17);
            }
        });
        return request.withCall(apiCall);
    }

    protected ImConnectBase createRequestHelper() {
        return new ImConnectBase();
    }
}
