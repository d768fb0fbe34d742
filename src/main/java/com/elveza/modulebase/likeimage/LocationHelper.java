/*
 * Gives callers a latitude and longitude, starting an AMap location request at most once per
 * minute bucket and otherwise answering at once from LocationUtil's cached location. A lazily
 * created singleton owns one AMapLocationClient. Each request registers a listener that hands the
 * fix to handleLocation and then unregisters itself. handleLocation reports 0, 0 for a failed fix,
 * records success or certain error codes in preferences, and stops the client. destroy releases
 * the client and the singleton.
 */
package com.elveza.modulebase.likeimage;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulebase.util.LocationUtil;

public class LocationHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LocationHelper instance;
    private AMapLocationClient locationClient;

    /**
     * Set at construction, so calls in the same minute bucket as creation use the cached location.
     */
    private long lastLocationMinute = DateTimeUtil.getCurrentTime() / 60000L;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public static void destroy() {
        // Does nothing when no client has been created, so in that case the instance is kept.
        if (instance != null && instance.locationClient != null) {
            instance.locationClient.onDestroy();
            instance.locationClient = null;
            instance = null;
        }
    }

    private AMapLocationClient getLocationClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppContext.getAppContext());
        }
        return locationClient;
    }

    public void requestLocation(@NonNull LocationCallback callback) {
        // Integer division by 60000 puts times into one-minute buckets, and a new request starts
        // only when the bucket changes.
        long currentMinute = DateTimeUtil.getCurrentTime() / 60000L;
        LogUtil.d("time currentTime: " + currentMinute + "  lastTime " + lastLocationMinute);
        if (currentMinute != lastLocationMinute) {
            startLocation(callback);
            // Updated right after starting, since the fix arrives later through the listener.
            lastLocationMinute = currentMinute;
        } else {
            Pair<Double, Double> location = LocationUtil.getCachedLocation();
            double latitude = location.first;
            double longitude = location.second;
            LogUtil.d("location old : latitude " + latitude + " longitude  " + longitude);
            // The cached answer is delivered synchronously on the caller's thread.
            callback.onLocation(latitude, longitude);
        }
    }

    /**
     * synchronized so one caller's listener setup and start do not interleave with another's.
     */
    private synchronized void startLocation(final LocationCallback callback) {
        getLocationClient().setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                handleLocation(amapLocation, callback);
                // Unregistering after the first fix makes each request reach its callback once.
                getLocationClient().unRegisterLocationListener(this);
            }
        });
        getLocationClient().startLocation();
    }

    private void handleLocation(AMapLocation amapLocation, LocationCallback callback) {
        // With mocking on, the client is stopped and the callback is never called for this
        // request.
        if (PrefUtil.getBoolean("location_mock", false)) {
            //如果设置了位置模拟，就不获取当前的位置
            locationClient.stopLocation();
        } else {
            // A failed or missing fix is passed on as 0, 0, which callers read as no location.
            boolean located = amapLocation != null && amapLocation.getErrorCode() == 0;
            double latitude = located ? amapLocation.getLatitude() : 0.0;
            double longitude = located ? amapLocation.getLongitude() : 0.0;
            LogUtil.d("location : latitude " + latitude + " longitude  " + longitude);
            callback.onLocation(latitude, longitude);
            if (amapLocation != null) {
                LogUtil.i("@Dev error code is : +++++++ " + amapLocation.getErrorCode() + " error detail is " + amapLocation.getLocationDetail());
                if (amapLocation.getErrorCode() == 0) {
                    // Stored as "longitude;latitude", longitude first.
                    String location = amapLocation.getLongitude() + ";" + amapLocation.getLatitude();
                    //定位成功 清除缓存的错误信息
                    PrefUtil.remove("location_err");
                    PrefUtil.remove("location_err_code");
                    PrefUtil.putString("location_cache", location);
                    PrefUtil.putString("release_location", "location_on");
                    LogUtil.d("location update:" + location + ",accuray:" + amapLocation.getAccuracy() + " city:" + amapLocation.getCity());
                } else if (amapLocation.getErrorCode() == 12) {   //没有定位权限
                    PrefUtil.remove("location_cache");
                    PrefUtil.putString("location_err", "NO_PERMISSION");
                    PrefUtil.putString("release_location", "location_off");
                    PrefUtil.remove("location_err_code");
                } else if (amapLocation.getErrorCode() == 6) {
                    // This code only marks release_location off and leaves the cached location and
                    // error entries as they are.
                    PrefUtil.putString("release_location", "location_off");
                }
            }
            // The null check covers a client already cleared by destroy.
            if (locationClient != null) {
                LogUtil.d("stop location");
                locationClient.stopLocation();
            }
        }
    }

    public interface LocationCallback {
        public void onLocation(double latitude, double longitude);
    }
}
