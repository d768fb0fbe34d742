/*
 * Trade-config base that works out which URL to fetch from and keeps the last downloaded config. A
 * separate shared preferences file, common to all subclasses, can replace both URLs with one test
 * URL or swap main and backup. The checksum URL is derived from the config URL by inserting "_md5"
 * before the extension, and md5UrlToConfUrl reverses this. A click record string is restored at
 * construction, cleared when a new config arrives, and saved in destroy.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.IoUtil;
import com.elveza.android.util.log.DebugLog;

public abstract class TradeConfigStore extends BaseConfigManager {
    public final String TAG = getClass().getSimpleName();

    /**
     * Unlike mCofigSP, which is per subclass and per version, this file is shared by every
     * subclass.
     */
    private static final String SP_TEST_NAME = "eastmoney";//用于存放是否使用测试并且测试的url
    //是否使用测试的url
    public static final String KEY_SP_TRADECONFIG_TESTURL_ENABLE = "key_tradeconfig_testurl_enable";
    //测试的url
    public static final String KEY_SP_TRADECONFIG_URL = "key_tradeconfig_url";
    //是否需要使用切换主服务器的功能
    public static final String KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER = "key_tradeconfig_is_changemainserver";

    private final String KEY_SP_LASTCONFIG = "sp_last_tradeconfig";
    private final String KEY_CLICKED_ITEM = "clicked_item";

    /**
     * 点击的item记录
     */
    private String mCickItemStr;



    public TradeConfigStore() {
        // Runs after the base constructor, so mCofigSP is already open.
        mCickItemStr = mCofigSP.getString(KEY_CLICKED_ITEM,"");
    }

    /**
     * Example: "h/trade.txt" gives extension ".txt" and returns "h/trade_md5.txt". The URL must
     * contain a dot, and the cut is made at the first occurrence of the extension text.
     */
    public String getTradeConfigMD5Url(boolean isMainServer) {
        String urlStr = getTradeConfigURL(isMainServer);
        String flagStr = urlStr.substring(urlStr.lastIndexOf("."));
        return urlStr.substring(0, urlStr.indexOf(flagStr)) + "_md5" + flagStr;
    }

    /**
     * Example: "h/trade_md5.txt" returns "h/trade.txt". The result always ends in ".txt", and a
     * URL without "_md5" gives "".
     */
    public String md5UrlToConfUrl(String md5UrlStr) {
        if (!TextUtils.isEmpty(md5UrlStr)) {
            int index = md5UrlStr.indexOf("_md5");
            if (index != -1) {
                return md5UrlStr.substring(0, index) + ".txt";
            }
        }
        return "";
    }

    public String getTradeConfigURL(boolean isMainServer) {

        String urlValue;
        // The test flag overrides everything, so main and backup both resolve to the same test
        // URL.
        if (isTestUrlEnable()) {
            //使用测试项的url
            urlValue = getTestUrlValue();
        } else {
            // With the swap flag set, a request for the main URL returns the standby one and the
            // reverse.
            if (isChangeMainServer()){
                //切换主服务器标志控制是否需要获取备服务器的url
                isMainServer = !isMainServer;
            }
            if (isMainServer) {
                //主url
                urlValue = getConfigMainUrl();
            } else {
                //备url
                urlValue = getConfigStandbyUrl();
            }
        }
        return urlValue;
    }

    public boolean isTestUrlEnable() {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
        return sp
                .getBoolean(KEY_SP_TRADECONFIG_TESTURL_ENABLE,
                        false);
    }

    @Override
    public void saveAndUpdateCurrentConfig(String newConfig) {
        //保存全站配置数据内容
        mCofigSP.edit().remove(KEY_SP_LASTCONFIG).putString(KEY_SP_LASTCONFIG,newConfig).commit();
        super.saveAndUpdateCurrentConfig(newConfig);
        mCickItemStr = "";//新配置请求成功，存储的itemstr置空
    }

    public String getmCickItemStr() {
        return mCickItemStr;
    }

    public void appendCickItemStr(String key) {
        // Keys are joined with no separator; the result is persisted only by destroy.
        this.mCickItemStr +=  key;
    }

    protected abstract String getConfigMainUrl();

    protected abstract String getConfigStandbyUrl();

    @Override
    protected String getLastConfigStr() {
        // Falls back to the bundled asset on first run or after a version change empties the
        // preferences.
        String tmpConfigStr = mCofigSP.getString(KEY_SP_LASTCONFIG,"");
        if(TextUtils.isEmpty(tmpConfigStr)){
            tmpConfigStr = IoUtil.readAssetUtf8(getLocalDefaultConfigFilePath());
        }
        return tmpConfigStr;
    }

    protected abstract String getLocalDefaultConfigFilePath();

    @Override
    public void destroy() {
        DebugLog.info("AppConfigManager",this.getClass().getSimpleName() + "---->destroy");
        //保存点击记录
        mCofigSP.edit().putString(KEY_CLICKED_ITEM, mCickItemStr).commit();
    }

    public String getTestUrlValue() {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
        // With no test URL stored, the main URL is used.
        return sp
                .getString(KEY_SP_TRADECONFIG_URL,getConfigMainUrl());
    }

        private boolean isChangeMainServer() {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences(SP_TEST_NAME, Context.MODE_PRIVATE);
        return sp
                .getBoolean(KEY_SP_TRADECONFIG_IS_CHANGEMAINSERVER,
                        false);
    }

}
