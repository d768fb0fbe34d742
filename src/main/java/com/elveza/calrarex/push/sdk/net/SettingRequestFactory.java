/*
 * Builds the Retrofit calls for the push settings endpoints as GET query maps. Each builder starts
 * from the same common device and app parameters, adds the caller's ctoken, utoken and pi, then
 * its own fields, and passes the map with PushHelper's endpoint to a SettingService created once
 * on first use.
 */
package com.elveza.calrarex.push.sdk.net;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.calrarex.push.sdk.model.LiveSetting;
import com.elveza.calrarex.push.sdk.model.LiveSettingResponse;
import com.elveza.calrarex.push.util.PushHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class SettingRequestFactory {

    public static Call<Object> buildPushSettingsRequest(String ctoken, String utoken, String pi, LiveSetting mLiveSetting) {
        Map<String, Object> param = new HashMap<>();
        addCommonParams(param);
        param.put("ctoken", ctoken);
        param.put("utoken", utoken);
        param.put("pi", pi);
        // mobile comes from PushHelper's push type here, while the device-info and logout builders
        // send the caller's value.
        param.put("mobile", PushHelper.getPushType(AppContext.getAppContext()));

        // With a null setting only the common fields, tokens, mobile and app_type are sent.
        if (mLiveSetting != null){
            param.put("following_live", mLiveSetting.getFollowing_live());
            param.put("system", mLiveSetting.getSystem());
            param.put("stranger_direct_message", mLiveSetting.getStranger_direct_message());
            // user_state travels only with a non-empty user_id, so the two are always sent or
            // omitted together.
            if(!TextUtils.isEmpty(mLiveSetting.getUser_id())){
                param.put("user_id", mLiveSetting.getUser_id());
                param.put("user_state", mLiveSetting.getUser_state());
            }
        }
        param.put("app_type", "imlive");
        return ServiceHolder.service.setMsgPushSettings(PushHelper.getEndPoint(), param);
    }

    public static Call<LiveSettingResponse> buildAlertStatusRequest(String ctoken, String utoken, String pi, int page, int count) {
        Map<String, Object> param = new HashMap<>();
        addCommonParams(param);
        param.put("ctoken", ctoken);
        param.put("utoken", utoken);
        param.put("pi", pi);
        // page and count are passed as given with no range check.
        param.put("page", page);
        param.put("count", count);
        return ServiceHolder.service.getMessageAlertStatus(PushHelper.getEndPoint(), param);
    }

    public static Call<Object> buildDeviceInfoRequest(int mobile, String ctoken, String utoken, String pi) {
        Map<String, Object> param = new HashMap<>();
        addCommonParams(param);
        param.put("ctoken", ctoken);
        param.put("utoken", utoken);
        param.put("pi", pi);
        param.put("mobile", mobile);
        param.put("app_type", "imlive");
        return ServiceHolder.service.reportDeviceInfo(PushHelper.getEndPoint(), param);
    }

    public static Call<Object> buildLogOutRequest(int mobile, String ctoken, String utoken, String pi) {
        Map<String, Object> param = new HashMap<>();
        addCommonParams(param);
        param.put("ctoken", ctoken);
        param.put("utoken", utoken);
        param.put("pi", pi);
        param.put("mobile", mobile);
        param.put("app_type", "imlive");
        return ServiceHolder.service.reportLogOut(PushHelper.getEndPoint(), param);
    }

    // 延迟创建接口实例
    private static class ServiceHolder {
        /**
         * The holder class is initialised only when service is first read, and the JVM does that
         * once, so the shared Retrofit instance is first touched by the first request built.
         */
        private static final SettingService service = HttpClientManager.ClientHolder.retrofit.create(SettingService.class);
    }

    /**
     * 添加基础参数
     *
     * @param params
     */
    private static void addCommonParams(Map<String, Object> params) {

        params.put("product", ProductTypeConfig.productType);
        params.put("plat", "Android");
        params.put("device_id", DeviceIdUtil.getDeviceId());
        // device_token carries the same device id as device_id.
        params.put("device_token", DeviceIdUtil.getDeviceId());
        params.put("version", DeviceUtil.getAppVersion());
        // Read each time a request is built, so it reflects the connection at that moment.
        params.put("network", NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());

    }

}
