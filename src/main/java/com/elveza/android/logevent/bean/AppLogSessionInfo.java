/*
 * Session event bean sent when the app moves between foreground and background. On top of the
 * inherited device fields, it copies login, trade and watch-list data from an optional user info
 * object. It also captures the timezone, language, orientation, resolution, carrier and OS string.
 * SessionSTime and SessionStayTime hold the placeholder tokens "#sessionStartTime#" and
 * "#sessionStayTime#". No method in this class replaces them.
 */
package com.elveza.android.logevent.bean;

import android.content.Context;

import com.elveza.android.logevent.LogEventDispatcher;
import com.elveza.android.logevent.helper.PhoneInfoHelper;

import java.util.Locale;
import java.util.TimeZone;

/**
 * APP前后台切换的session事件Bean
 */
public class AppLogSessionInfo extends AppLogFirstVisitInfo {
    /** session的开始时间 */
    private String SessionSTime = "#sessionStartTime#";
    /** 持续时间 毫秒 */
    private String SessionStayTime = "#sessionStayTime#";
    /** userCID */
    private String UserCID;
    /** 登录用户类型 */
    private int LoginType;
    /** tradeid */
    private String TradeID;
    /** tradeid类型 */
    private int TradeIDType;
    /** watchList zxNum */
    private int ZxNum;
    /** 时区 */
    private String Timezone;
    /** 语言 */
    private String Language;
    /** 是否横屏 */
    private int DeviceScreen;
    /** 分辨率 */
    private String DeviceResolution;
    /** 移动供应商 */
    private String TSP;
    /** 设备操作系统信息，人肉输入android iphone等 */
    private String DeviceOS;



    public AppLogSessionInfo(EMLogeventUserInfo userInfo) {
        // Passes a null visit time to the base constructor, which still gathers all device fields.
        super((String)null);
        // With null user info, UserCID and TradeID stay null and LoginType, TradeIDType and ZxNum
        // stay 0.
        if(userInfo!=null){
            this.UserCID = userInfo.getUserid();
            this.LoginType = userInfo.getLogintype();
            this.TradeID = userInfo.getTradeID();
            this.TradeIDType =userInfo.getTradeType();
            this.ZxNum = userInfo.getNum();
        }

        // The raw offset in milliseconds is divided by 3600000, and integer division leaves whole
        // hours. For example, UTC+8 gives 28800000/3600000 = 8, while UTC+5:30 gives
        // 19800000/3600000 = 5. The raw offset ignores daylight saving.
        this.Timezone = ""+TimeZone.getDefault().getRawOffset()/3600000;
        // Language name as displayed in the default locale, such as "English".
        this.Language = Locale.getDefault().getDisplayLanguage();

        Context context = LogEventDispatcher.getAppContext();
        this.DeviceScreen = PhoneInfoHelper.getOrientation(context);
        this.DeviceResolution = PhoneInfoHelper.getScreenResolution(context);
        this.TSP = PhoneInfoHelper.getOperatorName(context);
        // Built as "Android " plus the release string, for example "Android 9".
        this.DeviceOS = "Android " + android.os.Build.VERSION.RELEASE;
    }

    public int getLoginType() {
        return LoginType;
    }

    public String getUserCID() {
        return UserCID;
    }

    public String getTradeID() {

        return TradeID;
    }
}
