/*
 * Builds the multipart upload of an avatar image and returns an unexecuted Retrofit Call, so the
 * caller chooses whether to execute or enqueue it.
 */
package com.elveza.emlive.sdk.album.avatar;

import com.elveza.connect.http.connector.HttpClientManager.ClientHolder;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.account.AccountUrls;
import com.elveza.emlive.sdk.album.model.AlbumResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Uploads an image file as a multipart "file" part, with the common token and device parts.
 */
public class AvatarService extends BaseLiveHttpService {

    public static Call<AlbumResponse> uploadAvatar(File file) {
        // The part is labelled image/jpeg whatever the file holds, and OkHttp reads the file only
        // when the request is sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        return ServiceHolder.service.uploadAvatar(AccountUrls.avatarUploadUrl, part, getPartMap());
    }

    private static class ServiceHolder {
        /**
         * Built once, on first use, from ClientHolder.retrofit.
         */
        private static final AvatarApi service = ClientHolder.retrofit.create(AvatarApi.class);
    }
}
