package com.elveza.calrarex.push.sdk.download;

import com.elveza.connect.EMRequest;
import com.elveza.calrarex.push.sdk.model.LiveSetting;

/**
 * Each call starts an asynchronous request and returns its EMRequest at once; the result arrives
 * later as a ResultEvent carrying the same id.
 */
public interface SettingApi {
    /**
     * 设置推送开关
     * @param ctoken
     * @param utoken
     * @param pi
     * @param mLiveSetting
     * @return
     */
    EMRequest pushSettings(String ctoken, String utoken, String pi, LiveSetting mLiveSetting);

    /**
     * 拉取通知列表
     * @param ctoken
     * @param utoken
     * @param pi
     * @param page
     * @param count
     * @return
     */
    EMRequest fetchAlertStatus(String ctoken, String utoken, String pi, int page, int count);

    /**
     * 设备信息上报
     * @param mobile
     * @param ctoken
     * @param utoken
     * @param pi
     * @return
     */
    EMRequest reportDeviceInfo(int mobile, String ctoken, String utoken, String pi);

    /**
     * 登出上报
     * @param mobile
     * @param ctoken
     * @param utoken
     * @param pi
     * @return
     */
    EMRequest reportLogOut(int mobile, String ctoken, String utoken, String pi);
}
