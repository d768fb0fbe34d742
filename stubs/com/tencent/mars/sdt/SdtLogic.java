// Stand-in for Tencent Mars (a native network stack that can't be had here): signal detection, which the stand-in doesn't run.
package com.tencent.mars.sdt;

public class SdtLogic {

    private static ICallBack sCallBack;

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }
}
