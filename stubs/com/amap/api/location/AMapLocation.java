// Stand-in for the AMap location service (a device service that can't be had here): a place fix with its city and error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No place is set for this machine (see AMapLocationClient). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mLocationDetail = "";
    private String mCity = "";
    private String mCityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        mLocationDetail = locationDetail;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }
}
