/*
 * Builds the song list call from the SNS host and the common parameters of BaseLiveHttpService,
 * through a Retrofit proxy that is created lazily.
 */
package com.elveza.emlive.sdk.song.api;

import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.song.model.SongListResponse;

import retrofit2.Call;

public class SongRequests extends BaseLiveHttpService {

    /**
     * The background music list, with the common params, from the SNS host.
     */
    public static Call<SongListResponse> getSongList() {
        return ApiHolder.api.fetchSongList(ApiHosts.snsHost, commonParams());
    }

    /**
     * Holder idiom: the JVM initializes ApiHolder, and so creates the proxy, once, on the first
     * read of api.
     */
    private static class ApiHolder {
        private static final SongApi api = HttpClientManager.ClientHolder.retrofit.create(SongApi.class);
    }
}
