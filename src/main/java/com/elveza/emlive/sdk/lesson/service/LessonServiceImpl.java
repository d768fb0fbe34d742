/*
 * Runs the hot-lesson request: getHotLessons enqueues the LessonRemote call and returns
 * request.withCall(call) at once. The callbacks later post code 0 under request.id. buildRequest
 * supplies a LessonModule through the overridable createLessonModule.
 */
package com.elveza.emlive.sdk.lesson.service;

import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.lesson.LessonModule;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.emlive.sdk.lesson.remote.LessonRemote;

import retrofit2.Call;
import retrofit2.Callback;
import com.elveza.emlive.sdk.Response;

public class LessonServiceImpl extends BaseEventPoster implements LessonService {

    @Override
    protected BaseEvent2 buildRequest() {
        return createLessonModule();
    }

    protected LessonModule createLessonModule() {
        return new LessonModule();
    }

    @Override
    public EMRequest getHotLessons(int page, int count) {
        final EMRequest request = new EMRequest();
        Call<LessonListResponse> call = LessonRemote.fetchLessonList(page, count);
        call.enqueue(new Callback<LessonListResponse>() {
            @Override
            public void onResponse(Call<LessonListResponse> call, retrofit2.Response<LessonListResponse> response) {
                // Posts through postSuccess with no extra; any HTTP status lands here, and a
                // non-2xx response posts a null body.
                postSuccess(request.id, 0, response.body());
            }

            @Override
            public void onFailure(Call<LessonListResponse> call, Throwable t) {
                // Transport failures go to postNetworkError with the same code 0.
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }
}
