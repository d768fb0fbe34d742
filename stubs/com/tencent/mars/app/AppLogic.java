// Stand-in for Tencent Mars (a native network stack that can't be had here): the app's account and device, asked by the stack.
package com.tencent.mars.app;

public class AppLogic {

    private static ICallBack sCallBack;

    public static class AccountInfo {
        public long uin = 0;
        public String userName = "";

        public AccountInfo() {
        }

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }

    public static class DeviceInfo {
        public String devicename = "";
        public String devicetype = "";

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    public static ICallBack getCallBack() {
        return sCallBack;
    }
}
