/*
 * Builds the Retrofit calls behind StatisticsApiImpl and adds data the callers do not supply.
 * fetchStatistics stamps a BaseDataObject of device, network and account fields onto the body,
 * then targets StatisticsEndpoints.postLogUrl, passing the device id as a separate argument.
 * fetchShareReward copies three fields of a ShareRewardBody into the common parameters and targets
 * ApiHosts.snsHost. Neither method runs the call; the caller enqueues it.
 */
package com.elveza.emlive.sdk.statistics.service;

import android.os.Build;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.DeviceInfo2;
import com.elveza.android.util.haitunutil.DeviceUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseLiveHttpService;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.statistics.StatisticsEndpoints;
import com.elveza.emlive.sdk.statistics.model.BaseDataObject;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Map;

import retrofit2.Call;

public class StatisticsClient extends BaseLiveHttpService {

    /**
     * Holder-class idiom: the Retrofit proxy is created once, the first time ServiceHolder is
     * accessed. JVM class initialisation makes that one-time creation thread-safe without locking.
     */
    private static class ServiceHolder {
        private static final StatisticsRetrofitApi api = HttpClientManager.ClientHolder.retrofit.create(StatisticsRetrofitApi.class);
    }

    public static Call<GetStatisticsResponse> fetchStatistics(StatisticsBody statisticsDataBody) {

        // This must run before the call is built. It replaces any BaseData already on the body, so
        // the body is mutated in place.
        fillBaseData(statisticsDataBody);
        return ServiceHolder.api.reportStatistics(StatisticsEndpoints.postLogUrl, DeviceIdUtil.getDeviceId(), statisticsDataBody);
    }

    public static Call<GetShareRewardResponse> fetchShareReward(ShareRewardBody body) {
        Map<String, Object> map = commonParams();
        // put overwrites any entry with the same key already in the commonParams map, so these
        // three values take precedence over common ones.
        map.put("id", body.getId());
        map.put("type", body.getType());
        map.put("target_plat", body.getTarget_plat());
        return ServiceHolder.api.reportShareReward(ApiHosts.snsHost, map);
    }

    private static void fillBaseData(StatisticsBody statisticsDataBody) {
        BaseDataObject baseDataObject = new BaseDataObject();
        baseDataObject.setChannelPackage(DeviceUtil.getChannelPackage());
        baseDataObject.setDeviceID(DeviceIdUtil.getDeviceId());
        baseDataObject.setAppVersion(VersionUtil.getVersionName());
        baseDataObject.setDeviceType("Android");
        baseDataObject.setProduct(ProductTypeConfig.product);
        baseDataObject.setDeviceName(Build.MANUFACTURER);
        baseDataObject.setDeviceOS(Build.VERSION.RELEASE);
        baseDataObject.setTSP(DeviceInfo2.getCarrierName());
        // The network type is converted to its decimal text form before being stored.
        baseDataObject.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()) + "");
        baseDataObject.setIP(NetworkUtil.getIpAddress(AppContext.getAppContext()));

        // With no account, UID, ctoken and utoken stay unset and the upload still goes ahead. The
        // NullPointerException below is created only to be logged and is never thrown.
        if (AccountManager.getAccount2() != null) {
            baseDataObject.setUID(AccountManager.getAccount2().getUid());
            baseDataObject.setCtoken(AccountManager.getAccount2().getCtoken());
            baseDataObject.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("StatisticsService fillBody", "account is null!");
            LogUtil.e("StatisticsService fillBody", new NullPointerException());
        }
        baseDataObject.setTime(DeviceInfo2.getTimeZoneName());
        statisticsDataBody.setBaseData(baseDataObject);
    }
}
