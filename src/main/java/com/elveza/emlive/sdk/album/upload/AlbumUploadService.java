/*
 * Uploads an image as an avatar and reports the outcome as an event, not as a return value. upload
 * creates an EMRequest, starts the call from AvatarService.uploadAvatar asynchronously and returns
 * at once. The Retrofit callback later posts either the response body or an error, tagged with the
 * request id and code 5. buildRequest supplies an AlbumModule as the event object.
 */
package com.elveza.emlive.sdk.album.upload;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.album.AlbumModule;
import com.elveza.emlive.sdk.album.avatar.AvatarService;
import com.elveza.emlive.sdk.album.model.AlbumResponse;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import com.elveza.emlive.sdk.Response;

/**
 * 图片上传服务
 */
public class AlbumUploadService extends BaseEventPoster implements AlbumUploadApi {
    @Override
    protected BaseEvent2 buildRequest() {
        return createService();
    }

    @Override
    public EMRequest upload(File file) {
        final EMRequest request = new EMRequest();
        Call<AlbumResponse> call = AvatarService.uploadAvatar(file);
        call.enqueue(new Callback<AlbumResponse>() {
            @Override
            public void onResponse(Call<AlbumResponse> call, retrofit2.Response<AlbumResponse> response) {
                // Retrofit also calls onResponse for HTTP error statuses, and then response.body()
                // is null, so a listener can receive a full result with a null body.
                postFull(request.id, 5, 1, false, null, response.body(), null);

            }

            @Override
            public void onFailure(Call<AlbumResponse> call, Throwable t) {
                // Only transport failures reach this point; they are posted with the same code 5
                // so a listener can pair them with the upload.
                postError(request.id, 5, null);
            }
        });
        // The returned handle carries the same id the callbacks post with, which is how callers
        // match events to this upload.
        return request.withCall(call);
    }

    protected AlbumModule createService() {
        return new AlbumModule();
    }
}
