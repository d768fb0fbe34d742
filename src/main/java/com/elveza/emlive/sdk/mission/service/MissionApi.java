/*
 * Declares the mission endpoints as Retrofit calls, each one a form-encoded POST to a path under a
 * host that the caller gives. MissionService builds the field map, passes the host and creates the
 * client from this interface, so callers go through MissionService instead of calling this
 * interface themselves. Every method takes the same two arguments, the host and the form fields.
 */
package com.elveza.emlive.sdk.mission.service;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.mission.model.MissionActionResponse;
import com.elveza.emlive.sdk.mission.model.MissionDataResponse;
import com.elveza.emlive.sdk.mission.model.PublisherMissionResponse;
import com.elveza.emlive.sdk.mission.model.SendMissionResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit declarations of the mission calls: a host's missions, the missions viewers send to a host
 * (paid in diamonds) and the host's answers to them.
 */
public interface MissionApi {

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/GetAnchorTasks")
    Call<PublisherMissionResponse> getAnchorTasks(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/AddAnchorTask")
    Call<MissionDataResponse> addAnchorTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/UpdateAnchorTask")
    Call<MissionDataResponse> updateAnchorTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/SendTask")
    Call<SendMissionResponse> sendTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    /**
     * replyTask, startTask and finishTask all use MissionActionResponse as their reply type.
     */
    @FormUrlEncoded
    @POST("{endpoint}/api/Task/ReplyTask")
    Call<MissionActionResponse> replyTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/StartTask")
    Call<MissionActionResponse> startTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("{endpoint}/api/Task/FinishTask")
    Call<MissionActionResponse> finishTask(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);

    /**
     * clearTasks returns a plain Response, with no data type of its own.
     */
    @FormUrlEncoded
    @POST("{endpoint}/api/Task/ClearTasks")
    Call<Response> clearTasks(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, String> fields);
}
