/*
 * getDefaultDeviceInfo builds a fresh snapshot of this device from the app's utility classes on
 * each call. The fields are private, with no getters or setters, so they are read only when the
 * object is serialized into a group body.
 */
package com.elveza.emlive.sdk.groupmessage.model;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;

/**
 * The sending device, as group request bodies carry it.
 */
public class DeviceInfo {

    private String deviceId;

    private String network;

    private String plat;

    private String reqtype;

    private String productType;

    private String model;

    private String version;

    /**
     * This device, filled as GroupRequestApi.fillBaseBody fills the IM bodies.
     */
    public static DeviceInfo getDefaultDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = DeviceIdUtil.getDeviceId();
        // The network type is read at call time, so after the network changes a new DeviceInfo is
        // needed to report it.
        info.network = NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString();
        // plat and reqtype are fixed strings; productType is read from a static config at call
        // time.
        info.plat = "Android";
        info.reqtype = "server";
        info.productType = ProductTypeConfig.productType;
        String model = DeviceUtil.getModel();
        // On a simulator the model gets a suffix, so a model "Model1" becomes "Model1|Simulator".
        info.model = DeviceUtil.isSimulator(AppContext.getAppContext()) ? model + "|Simulator" : model;
        info.version = VersionUtil.getVersion();
        return info;
    }
}
