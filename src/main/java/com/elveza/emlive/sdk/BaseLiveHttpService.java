/*
 * Assembles the parameters attached to requests: platform, product, device id, version, account
 * tokens, network type, model, OS version and IMEI. Each call builds a new map from the current
 * account and device state, so a login or logout is picked up by the next request. pagedParams
 * adds paging to the common set. getPartMap builds a smaller set as multipart RequestBody parts.
 */
package com.elveza.emlive.sdk;

import android.os.Build;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.RequestParams;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseLiveHttpService extends RequestParams {

    /**
     * 获取公用参数
     */
    protected static Map<String, Object> commonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("plat", "Android");
        params.put("product", ProductTypeConfig.productType);
        params.put("device_id", DeviceIdUtil.getDeviceId());
        params.put("version", VersionUtil.getVersionName());
        // With no account, the token keys are left out entirely, whereas getPartMap sends them as
        // empty strings.
        Account account = AccountManager.getAccount2();
        if (account != null) {
            params.put("utoken", account.getUtoken());
            params.put("ctoken", account.getCtoken());
        }
        params.put("network", NetworkUtil.getNetWorkType(AppContext.getAppContext()));
        String model = DeviceUtil.getModel();
        // On an emulator, a model "ABC" is sent as "ABC|Simulator".
        if (DeviceUtil.isEmulator(AppContext.getAppContext())) {
            model = model + "|Simulator";
        }
        params.put("model", model);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("imei", DeviceIdUtil.getImei(AppContext.getAppContext()));
        return params;
    }

    /**
     * 分页
     * @param page 页码
     * @param count 分页数
     */
    protected static Map<String, Object> pagedParams(int page, int count){
        // Adds page and count to a fresh common map without checking them; for example,
        // pagedParams(2, 20) yields page=2 and count=20 alongside every common key.
        Map<String, Object> params = commonParams();
        params.put("page", page);
        params.put("count", count);
        return params;
    }

    /**
     * With no account, this logs a NullPointerException without throwing it and sends empty ctoken
     * and utoken parts. Unlike commonParams, it leaves out model, osversion and imei.
     */
    protected static HashMap<String, RequestBody> getPartMap() {
        String ctoken = "";
        String utoken = "";
        if (AccountManager.getAccount2() != null) {
            ctoken = AccountManager.getAccount2().getCtoken();
            utoken = AccountManager.getAccount2().getUtoken();
        } else {
            LogUtil.e("BaseLiveHttpService getPartMap", new NullPointerException());
        }

        // Each value becomes a plain text part whose media type is multipart/form-data.
        RequestBody ctoken1 = RequestBody.create(MediaType.parse("multipart/form-data"), ctoken);
        RequestBody utoken1 = RequestBody.create(MediaType.parse("multipart/form-data"), utoken);
        RequestBody deviceID = RequestBody.create(MediaType.parse("multipart/form-data"), DeviceIdUtil.getDeviceId());
        // toString turns whatever getNetWorkType returns into the text of the part.
        RequestBody networkID = RequestBody.create(MediaType.parse("multipart/form-data"), NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
        RequestBody plat = RequestBody.create(MediaType.parse("multipart/form-data"), "Android");
        RequestBody product = RequestBody.create(MediaType.parse("multipart/form-data"), ProductTypeConfig.productType);
        RequestBody version = RequestBody.create(MediaType.parse("multipart/form-data"), VersionUtil.getVersionName());

        HashMap<String, RequestBody> partMap = new HashMap<>();
        partMap.put("ctoken", ctoken1);
        partMap.put("utoken", utoken1);
        partMap.put("device_id", deviceID);
        partMap.put("network", networkID);
        partMap.put("plat", plat);
        partMap.put("product", product);
        partMap.put("version", version);
        return partMap;
    }

}
