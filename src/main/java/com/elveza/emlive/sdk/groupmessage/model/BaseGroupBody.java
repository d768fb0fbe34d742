package com.elveza.emlive.sdk.groupmessage.model;

/**
 * Common part of group request bodies: the device that sends them (GroupRequestApi.fillGroupBody).
 */
public class BaseGroupBody {

    private DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
