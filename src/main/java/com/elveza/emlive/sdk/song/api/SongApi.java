/*
 * Retrofit call for the background music list; the caller passes the host and the query parameters
 * on each call.
 */
package com.elveza.emlive.sdk.song.api;

import com.elveza.emlive.sdk.song.model.SongListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface SongApi {

    /**
     * encoded = true stops Retrofit from escaping the host, so its colon and slashes stay intact.
     */
    @GET("{endpoint}/LVB/api/Music/GetMusicList")
    Call<SongListResponse> fetchSongList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);
}
