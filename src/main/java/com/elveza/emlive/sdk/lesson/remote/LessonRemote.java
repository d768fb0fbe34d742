/*
 * Fetches one page of lessons from ApiHosts.listHost, with the paging map taken from pagedParams;
 * the LessonApi proxy is created once, on first use of the holder class.
 */
package com.elveza.emlive.sdk.lesson.remote;

import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;

import retrofit2.Call;

public class LessonRemote extends BaseLiveHttpService {
    public static Call<LessonListResponse> fetchLessonList(int page, int size) {
        return ApiHolder.api.getLessonList(ApiHosts.listHost, pagedParams(page, size));
    }

    private static class ApiHolder {
        private static final LessonApi api = HttpClientManager.ClientHolder.retrofit.create(LessonApi.class);
    }
}
