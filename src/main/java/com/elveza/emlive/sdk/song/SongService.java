/*
 * loadSongList creates an EMRequest, enqueues the Retrofit call and returns at once. The reply
 * later posts an event tagged with request.id and LOAD_SONG_LIST through BaseEventPoster, and
 * buildRequest supplies SongEvent as the event type.
 */
package com.elveza.emlive.sdk.song;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.song.api.SongRequests;
import com.elveza.emlive.sdk.song.model.SongListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Song requests; results come as SongEvent. The song list is event 4, with the reply's result as
 * code and its message as msg.
 */
public class SongService extends BaseEventPoster {
    /**
     * Listeners tell a song-list result apart from other SongEvent results by this type.
     */
    private static final int LOAD_SONG_LIST = 4;

    @Override
    protected BaseEvent2 buildRequest() {
        return new SongEvent();
    }

    public EMRequest loadSongList() {
        final EMRequest request = new EMRequest();
        Call<SongListResponse> call = SongRequests.getSongList();
        call.enqueue(new Callback<SongListResponse>() {
            @Override
            public void onResponse(Call<SongListResponse> call, Response<SongListResponse> response) {
                SongListResponse body = response.body();
                // Retrofit's body() is null for a reply that is not 2xx, so such a reply is
                // reported the same way as a transport failure.
                if (body == null) {
                    postNetworkError(request.id, LOAD_SONG_LIST);
                } else {
                    // The whole body goes along as data, so listeners can read the list along with
                    // the result code and message.
                    postCodeWithData(request.id, LOAD_SONG_LIST, body.getResult(), body.getMessage(), body);
                }
            }

            @Override
            public void onFailure(Call<SongListResponse> call, Throwable t) {
                postNetworkError(request.id, LOAD_SONG_LIST);
            }
        });
        // Returned before any reply arrives; the later event carries request.id, so the caller can
        // match it to this request.
        return request.withCall(call);
    }
}
