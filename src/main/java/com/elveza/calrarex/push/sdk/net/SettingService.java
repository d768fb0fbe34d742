package com.elveza.calrarex.push.sdk.net;

import com.elveza.calrarex.push.sdk.model.LiveSettingResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.u;

/**
 * Each address fills the {address} placeholder, so the endpoint from PushHelper.getEndPoint() is
 * prefixed to the fixed path.
 */
public interface SettingService {

    /**
     * 设置直播通知开关
     * @param address
     * @param params
     * @return
     */
    @f(a = "{address}/LVB/api/MessagePushAction/SetMsgPushSettings")
    Call<Object> setMsgPushSettings(@s(a = "address", b = true) String address, @u Map<String, Object> params);


    /**
     * 拉取通知列表
     * @param address
     * @param params
     * @return
     */
    @f(a = "{address}/LVB/api/MessagePush/GetMessageAlertStatus")
    Call<LiveSettingResponse> getMessageAlertStatus(@s(a = "address", b = true) String address, @u Map<String, Object> params);

    /**
     * 设备信息上报
     * @param address
     * @param params
     * @return
     */
    @f(a = "{address}/LVB/api/MessagePushAction/ReportDeviceInfo")
    Call<Object> reportDeviceInfo(@s(a = "address", b = true) String address, @u Map<String, Object> params);


    /**
     * 登出上报
     * @param address
     * @param params
     * @return
     */
    @f(a = "{address}/LVB/api/MessagePushAction/ReportLogOut")
    Call<Object> reportLogOut(@s(a = "address", b = true) String address, @u Map<String, Object> params);

}
