/*
 * Retrofit interface for the lesson list; the endpoint path is marked encoded, so Retrofit inserts
 * its value without escaping and keeps any slashes in it.
 */
package com.elveza.emlive.sdk.lesson.remote;

import com.elveza.emlive.sdk.lesson.model.LessonListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface LessonApi {
    @GET("{endpoint}/lvb/api/Lesson/GetLessonList")
    Call<LessonListResponse> getLessonList(@Path(value = "endpoint", encoded = true) String endpoint,
                                           @QueryMap Map<String, Object> parameters);
}
