// Stand-in for the AMap location service (a device service that can't be had here): the place comes from the setting
// "stand_in.location" (a system property "latitude,longitude,city,cityCode"); without it every fix fails with an error code.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String SETTING = "stand_in.location";

    private AMapLocationListener mListener;
    private boolean mStarted;
    private AMapLocation mLastKnown;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** The last fix this client made, or the set place when it made none; null when no place is set. */
    public AMapLocation getLastKnownLocation() {
        if (mLastKnown != null) {
            return mLastKnown;
        }
        AMapLocation location = locate();
        return location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? location : null;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * Gives one fix, posted to the main thread, and then nothing more, unlike AMap, whose client
     * by default keeps locating at an interval until stopLocation is called.
     */
    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                AMapLocation location = locate();
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mLastKnown = location;
                }
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("stand-in");
        String setting = System.getProperty(SETTING);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(10f);
            location.setCity(parts.length > 2 ? parts[2].trim() : "");
            location.setCityCode(parts.length > 3 ? parts[3].trim() : "");
            location.setTime(System.currentTimeMillis());
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setLocationDetail("no place set (" + SETTING + ")");
        }
        return location;
    }
}
