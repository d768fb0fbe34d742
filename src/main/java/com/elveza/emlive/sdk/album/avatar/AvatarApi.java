/*
 * Retrofit declaration for a multipart POST that uploads a head image to a host chosen by the
 * caller.
 */
package com.elveza.emlive.sdk.album.avatar;

import com.elveza.emlive.sdk.album.model.AlbumResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface AvatarApi {

    /**
     * With encoded = true, the endpoint value is put into the path without URL-escaping, so its
     * slashes stay intact; the file and each map entry are sent as separate multipart parts.
     */
    @Multipart
    @POST("{endpoint}/api/avatar/UploadHeadImg")
    Call<AlbumResponse> uploadAvatar(@Path(value = "endpoint", encoded = true) String url, @Part MultipartBody.Part file,
                                     @PartMap HashMap<String, RequestBody> postContent);
}
