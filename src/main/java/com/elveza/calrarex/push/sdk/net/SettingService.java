/*
 * Retrofit interface for the four push settings endpoints, all GET requests whose parameters are
 * written into the query string from the given map. The address argument is substituted unencoded
 * in front of the fixed LVB/api path, so slashes in it stay path separators rather than being
 * escaped.
 */
package com.elveza.calrarex.push.sdk.net;

import com.elveza.calrarex.push.sdk.model.LiveSettingResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Each method returns an unstarted Call; nothing is sent until the caller runs enqueue or execute.
 */
public interface SettingService {

    /**
     * 设置直播通知开关
     * @param address
     * @param params
     * @return
     */
    @GET("{address}/LVB/api/MessagePushAction/SetMsgPushSettings")
    Call<Object> setMsgPushSettings(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);


    /**
     * 拉取通知列表
     * @param address
     * @param params
     * @return
     */
    @GET("{address}/LVB/api/MessagePush/GetMessageAlertStatus")
    Call<LiveSettingResponse> getMessageAlertStatus(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

    /**
     * 设备信息上报
     * @param address
     * @param params
     * @return
     */
    @GET("{address}/LVB/api/MessagePushAction/ReportDeviceInfo")
    Call<Object> reportDeviceInfo(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);


    /**
     * 登出上报
     * @param address
     * @param params
     * @return
     */
    @GET("{address}/LVB/api/MessagePushAction/ReportLogOut")
    Call<Object> reportLogOut(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params);

}
