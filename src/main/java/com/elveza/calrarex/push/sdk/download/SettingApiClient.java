/*
 * Sends the four push-settings requests asynchronously through Retrofit and reports each outcome
 * as a ResultEvent on the default EventBus. Every method creates an EMRequest, builds the call
 * with SettingRequestFactory, enqueues it and returns the request bound to that call, so callers
 * match the later event by the request id and a fixed type code from 370 to 373. Device-info and
 * logout reporting also move PushConnectState before sending and again when the call ends.
 */
package com.elveza.calrarex.push.sdk.download;

import com.elveza.connect.EMRequest;
import com.elveza.calrarex.push.PushConnectState;
import com.elveza.calrarex.push.sdk.ResultEvent;
import com.elveza.calrarex.push.sdk.net.SettingRequestFactory;
import com.elveza.calrarex.push.sdk.model.LiveSetting;
import com.elveza.calrarex.push.sdk.model.LiveSettingResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingApiClient implements SettingApi {

    /**
     * Created on the first getInstance call, then reused by every later call.
     */
    private static SettingApi instance;

    private SettingApiClient() {
    }

    public static SettingApi getInstance() {
        if (instance == null) {
            instance = new SettingApiClient();
        }
        return instance;
    }

    @Override
    public EMRequest pushSettings(String ctoken, String utoken, String pi, LiveSetting mLiveSetting) {
        final EMRequest request = new EMRequest();

        Call<Object> call = SettingRequestFactory.buildPushSettingsRequest(ctoken, utoken, pi, mLiveSetting);
        // enqueue returns at once and the callbacks run later, so the returned request carries
        // only the id and call, never the result.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses where
                // body() is null; both cases post code 1 with the body as data.
                postResult(request.id, 370, 1, null,
                        response.body(), null);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport failures, such as no connection, post code -1 with a fixed message
                // under the same id and type.
                postNetworkError(request.id, 370);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest fetchAlertStatus(String ctoken, String utoken, String pi, int page, int count) {
        final EMRequest request = new EMRequest();

        Call<LiveSettingResponse> call = SettingRequestFactory.buildAlertStatusRequest
                (ctoken, utoken, pi, page, count);
        call.enqueue(new Callback<LiveSettingResponse>() {
            @Override
            public void onResponse(Call<LiveSettingResponse> call, Response<LiveSettingResponse> response) {
                postResult(request.id, 371, 1, null,
                        response.body(), null);
            }

            @Override
            public void onFailure(Call<LiveSettingResponse> call, Throwable t) {
                postNetworkError(request.id, 371);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest reportDeviceInfo(int mobile, String ctoken, String utoken, String pi) {
        final EMRequest request = new EMRequest();

        // State is 1 while the report is in flight, 2 once any response arrives and 0 on failure.
        PushConnectState.getInstance().setConnectState(1);
        Call<Object> call = SettingRequestFactory.buildDeviceInfoRequest(mobile, ctoken, utoken, pi);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                PushConnectState.getInstance().setConnectState(2);
                postResult(request.id, 372, 1, null,
                        response.body(), null);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                PushConnectState.getInstance().setConnectState(0);
                postNetworkError(request.id, 372);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest reportLogOut(int mobile, String ctoken, String utoken, String pi) {
        final EMRequest request = new EMRequest();

        // Logout goes to 3 while in flight, then 4 on any response, or back to 2 on failure.
        PushConnectState.getInstance().setConnectState(3);
        Call<Object> call = SettingRequestFactory.buildLogOutRequest(mobile, ctoken, utoken, pi);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                PushConnectState.getInstance().setConnectState(4);
                postResult(request.id, 373, 1, null,
                        response.body(), null);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                PushConnectState.getInstance().setConnectState(2);
                postNetworkError(request.id, 373);
            }
        });

        return request.withCall(call);
    }

    /**
     * 返回通用结果处理
     *
     * @param id
     * @param type
     * @param code
     * @param msg
     * @param data
     * @param ext
     */
    static public void postResult(int id, int type, int code, String msg, Object data, Object ext) {
        // Only this path calls success(); postFailure leaves it unset. Every caller in this class
        // passes null for msg and ext.
        EventBus.getDefault().post(new ResultEvent().id(id).type(type).success().code(code).msg(msg).data(data).ext(ext));
    }

    /**
     * 请求无法连接通用异常处理，如无法链接服务器，服务器异常
     *
     * @param id
     * @param type
     */
    static public void postNetworkError(int id, int type) {
        // Code -1 and the fixed message are the same for every request type.
        postFailure(id, type, -1, "Network Error!");
    }

    /**
     * 返回错误通用处理
     *
     * @param id
     * @param type
     * @param code
     * @param msg
     */
    private static void postFailure(int id, int type, int code, String msg) {
        EventBus.getDefault().post(new ResultEvent().id(id).type(type).code(code).msg(msg));
    }

}
