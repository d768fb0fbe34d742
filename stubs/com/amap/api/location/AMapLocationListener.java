// Stand-in for the AMap location service (a device service that can't be had here): receives the place fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
