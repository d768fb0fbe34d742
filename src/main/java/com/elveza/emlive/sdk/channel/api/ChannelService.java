/*
 * Sends a channel vote as an asynchronous call and reports the result as an event tagged with the
 * request id and code 1. vote gets the Call from ChannelRequests, enqueues it, and returns the
 * handle at once. buildRequest supplies a ChannelModule from the channel2 package as the event
 * object.
 */
package com.elveza.emlive.sdk.channel.api;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel2.ChannelModule;
import com.elveza.emlive.sdk.channel.request.ChannelRequests;

import retrofit2.Call;
import retrofit2.Callback;

public class ChannelService extends BaseEventPoster implements ChannelApi {

    @Override
    protected BaseEvent2 buildRequest() {
        return createService();
    }

    @Override
    public EMRequest vote(final String operateId, final int channelId) {
        final EMRequest request = new EMRequest();
        Call<Response> call = ChannelRequests.requestChannel(operateId, channelId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // This uses postFull rather than postResult. The body is null when the server
                // answers with an HTTP error status, since Retrofit still routes those responses
                // here.
                postFull(request.id, 1, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Transport failures post a network error under the same code 1 as success, so
                // listeners pair both by request id.
                postNetworkError(request.id, 1);
            }
        });
        return request.withCall(call);
    }

    protected ChannelModule createService() {
        return new ChannelModule();
    }
}
