/*
 * Holds the trade module's settings: switches, base URLs, message-center links, login URLs, hybrid
 * page mappings and server lists per yybCode. Each starts from a default and is overwritten by
 * initData from the global config JSON. refreshConfig posts to a main-looper handler, which calls
 * requestGlobalConfig with a callback. The callback supplies the config URLs, the shared
 * preferences and the save hook, and the handler then re-posts itself every minute. After each
 * update attempt the callback triggers TradeAdConfig.refreshAd, and on success it signals the
 * completion listener. Static fields survive destroy; destroy only nulls the singleton, so the
 * next getInstance builds and initialises a fresh instance.
 */
package com.elveza.home.config;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.callback.Listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeConfig extends TradeConfigStore {

    private static TradeConfig instance;

    //===========================交易模块的基础信息======================
    // 交易模块是否走H5开关
    public static int nativeOrH5 = 1;
    /**
     * Kept as the raw string from nativepercent; optString gives "" when the key is absent.
     */
    public static String nativePercent = "";
    // 国际版交易模块是否走H5开关
    public static int internationalNativeOrH5 = 1;

    /**
     * Default 1 until initData runs; optInt then gives 0 for any missing key, so an absent quote
     * switch ends up 0, not 1.
     */
    public static int quoteSwitch = 1;
    public static int quoteSwitchHk = 1;
    public static int quoteSwitchUsa = 1;

    // A股开户校验用户身份的开关，默认开
    public static int kaihuIdentSwitch = 1;


    /**
     * Replaced in initData with optString, so a missing key leaves "" rather than the default.
     */
    public static String quoteSwitchUrl1 = "";
    public static String quoteSwitchHkUrl1 = "http://10.10.81.41:8088/api/hkmisc/appquote/";
    public static String quoteSwitchUrl2 = "";
    public static String quoteSwitchHkUrl2 = "http://10.10.81.41:8088/api/hkmisc/appquote/";


    /**
     * tradeBaseUrl is prefixed to tradeLoginAdUrl, cjwtUrl and yjslUrl, and tradeBaseResourceUrl
     * to the two logo URLs, both without a check on the value.
     */
    public static String tradeBaseUrl = "https://trade.example";
    /**
     * Never set by initData; resolveUrl places it in front of every relative login URL.
     */
    public static String defaultBaseUrl = "http://203.0.113.10:7004";    // 用作服务器地址
    public static String tradeBaseResourceUrl = "http://203.0.113.10:7010";
    /**
     * Both the field initialisers and initData build the question, feedback and forgot-password
     * URLs from tradeHkUrl, so changing this value moves all four.
     */
    public static String tradeHkUrl = "http://10.10.81.131/";
    public static String tradeUsaUrl = "http://10.10.81.131:8888/";
    public static String tradeHkMidApiUrl = "http://10.10.81.87";

    /**
     * Message-center links stay "" until a config with trade_base_info is parsed.
     */
    public static String msgCenterPastDealUrl = "";
    public static String msgCenterDayTransferUrl = "";
    public static String msgCenterPastTransferUrl = "";

    public static String msgCenterIpoBuyUrl = "";
    public static String msgCenterIpoSuccessUrl = "";
    public static String msgCenterIpoCodeUrl = "";
    public static String msgCenterIpoRecordUrl = "";
    public static String msgCenterPwdResetUrl = "";
    public static String msgCenterPointUrl = "";
    public static String msgCenterCfdRepaymentUrl = "";
    public static String msgCenterI2HyzqUrl = "";
    public static String msgCenterI2RzhymxUrl = "";
    public static String msgCenterI2RqhymxUrl = "";
    public static String msgCenterI2MainUrl = "";
    public static String msgCenterIdCardUpdateUrl = "";

    /**
     * Fixed paths; initData does not touch them.
     */
    public static String revokePath = "/SchroederFund/FundRevoke_App";
    public static String ordersPath = "/MarginSearch/Orders_App";
    public static String marginBuyPath = "/MarginTrade/MarginBuy_App";
    public static String dealPath = "/MarginSearch/Deal_App";
    public static String hisDealPath = "/MarginSearch/hisDeal_App";
    public static String marginSalePath = "/MarginTrade/MarginSale_App";
    public static String rongBuyPath = "/MarginTrade/RongBuy_App";
    public static String rongSalePath = "/MarginTrade/RongSale_App";
    public static String sellStockRepaymentPath = "/MarginTrade/SellStockRepayment_App";
    public static String buyStockForStockPath = "/MarginTrade/BuyStockForStock_App";
    public static String subscribeRecordPath = "/IPO/SubscribeRecord_App";
    public static String contractRenewalPath = "/MarginAssets/ContractRenewal_App";
    public static String marginIndexPath = "/MarginAssets/Index_App";

    /**
     *  混合式H5
     */
    public static String hybirdEnable = "";
    public static String hybirdUrl = "";
    public static String hybirdResourceUrl = "";
    /**
     * Rebuilt by initData from numbered remote and local keys; each map holds exactly the keys
     * "remote" and "local".
     */
    public static List<Map<String, String>> serverMappings = new ArrayList<>();
    public static String hybirdUpdateUrl = "";

    /**
     * Replaced only when trade_text_color is present; otherwise these defaults stay.
     */
    public static String textColorBase = "#333333";
    public static String textColorDesc = "#999999";
    public static String textColorImport = "#ff4e03";

    public String czjymmUrl = "";
    public String zhzjzhUrl = "";
    public String cztxmmUrl = "";
    public String qtdlwtUrl = "";

    public String cjwtUrl = "";
    public String yjslUrl = "";

    public String vcodeUrl = "";
    public String tradeLoginAdUrl = "";
    public String chatOnLineUrl = "";

    public boolean showWebRukou = false;
    public boolean showTdxRukou = false;
    public String webRukouUrl = "";
    public String tdxRukouUrl = "";
    public String showThirdTrade = "0";
    public String staticContent = "";

    public String logoIndexIconUrl;
    public String logoInfoIconUrl;

    /**
     * Initialisers read the static tradeHkUrl as it is when the instance is built; initData
     * recomputes all four after reading trade_hk_url.
     */
    public String questionsUrl = tradeHkUrl + "/LogIn/Questions";
    public String feedBackUrl = tradeHkUrl + "/More/FeedBack?type=5";
    public String forgetPwdUrl = tradeHkUrl + "/UnLock/ForgetPwd";
    public String forgetAccountUrl = tradeHkUrl + "/UnLock/ForgetAccount";
    public String messageCenterUrl = "http://203.0.113.20:7073";
    public String getNoticeDataUrl = "http://10.10.81.160:8002/api/NoticeApi/GetLayerNoticeList";
    public String postNoticeDataUrl = "http://10.10.81.160:8002/api/NoticeApi/SaveLayerNoticeClick";
    public String adUrl = "http://203.0.113.20:7073";
    /**
     * Read by TradeAdConfig's handler as the base of every ad request.
     */
    public String middleAdUrl = "http://10.10.81.172:1234/crmApi/ActivityAd/GetADInfo";
    public String telNum = "";
    public String telNumHk = "";
    public String telNumUsa = "";
    public String announcementUrl = "";

    // A股开户账号信息接口地址
    public String accountApiUrl = "http://10.10.81.158:8005/";

    public String anychatIp = "10.10.81.44";
    /**
     * Kept at this default unless the config gives a non-empty AnychatPort.
     */
    public int anychatPort = 8906;

    /**
     * Cleared and refilled by parseYybServerMapping on each successful parse.
     */
    public ArrayList<YybServerMapping> yybServerList = new ArrayList<>();

    /**
     * Package-private constructor; outside code goes through getInstance so that init runs.
     */
    TradeConfig() {
    }

    /**
     * Lazy singleton; after destroy sets instance to null, the next call creates a new object and
     * runs init again.
     */
    public static synchronized TradeConfig getInstance() {
        if (null == instance) {
            instance = new TradeConfig();
            instance.init();
        }
        return instance;
    }

    private final int initialDelay = 0;
    /**
     * 1 × 60 × 1000 = 60000 ms between refreshes.
     */
    private final int refreshIntervalMs = 1 * 60 * 1000;
    /**
     * Each message makes one request and then schedules the next one a minute later, so the loop
     * keeps running until destroy removes pending messages.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Starts from the online MD5 URL; every callback routes back through getInstance, so
            // it acts on whichever instance is current when it fires.
            AppConfigUpdater.getInstance().requestGlobalConfig(TradeConfig.getInstance().getTradeConfigMD5Url(true), new AppConfigUpdater.GlobalConfigCallback() {
                @Override
                public String md5ToConfigUrl(String md5) {
                    return TradeConfig.getInstance().md5UrlToConfUrl(md5);
                }

                @Override
                public String getMd5Url(boolean isOnlineEnv) {
                    return TradeConfig.getInstance().getTradeConfigMD5Url(isOnlineEnv);
                }

                @Override
                public String getConfigUrl(boolean isOnlineEnv) {
                    return TradeConfig.getInstance().getTradeConfigURL(isOnlineEnv);
                }

                @Override
                public SharedPreferences getConfigSP() {
                    return TradeConfig.getInstance().getCofigSP();
                }

                @Override
                public boolean isEnabled() {
                    // Whether a test URL is enabled is decided by isTestUrlEnable, which compares
                    // the stored URL with the main one.
                    return TradeConfig.getInstance().isTestUrlEnable();
                }

                @Override
                public void saveConfig(String configStr) {
                    TradeConfig.getInstance().saveAndUpdateCurrentConfig(configStr);
                }

                @Override
                public void setConfigUpdated(boolean isSuc) {
                    // Runs after every update attempt, success or failure, but TradeAdConfig's
                    // counter lets only the first call send an ad request.
                    TradeAdConfig.getInstance().refreshAd();
                    if (isSuc){
                        // Only a successful update signals completion to the Listeners service.
                        Listeners listeners = ModuleManager.getService(Listeners.class);
                        listeners.getCompletionListener().onComplete();
                    }
                }
            });

            // Re-posting from inside the handler is what keeps the one-minute cycle going.
            sendEmptyMessageDelayed(0, refreshIntervalMs);
        }
    };

    public void refreshConfig() {
        // Removing pending messages first keeps a single loop; sending immediately restarts the
        // one-minute timer from now.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0); // 立即更新配置
    }

    @Override
    protected String getConfigMainUrl() {
        // Main and standby URLs are identical, and isTestUrlEnable compares against this same
        // string.
        return "https://tradecfg.example/curcfg/android/v6.6/trade_global_config_android.txt";
    }


    @Override
    protected String getConfigStandbyUrl() {
        return "https://tradecfg.example/curcfg/android/v6.6/trade_global_config_android.txt";
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        // Bundled asset the base class can fall back to when no config has been fetched.
        return "default_trade_global_config_android_6_4_new.txt";
    }

    @Override
    public void destroy() {
        // Removing the message stops the refresh loop; nulling instance forces a rebuild, while
        // all static fields keep their last parsed values.
        super.destroy();
        refreshHandler.removeMessages(0);
        instance = null;
    }

    @Override
    protected void initData(String configStr, boolean isLocalCon) {
        try {
            JSONObject js = new JSONObject(configStr);

            if (js != null) {
                JSONObject baseJo = js.optJSONObject("trade_base_info");

                if (baseJo != null) {
                    // optInt gives 0 when nativeorh5 is missing, whereas the international switch
                    // is changed only when its key exists.
                    nativeOrH5 = baseJo.optInt("nativeorh5");
                    if (baseJo.has("international_nativeorh5")) {
                        internationalNativeOrH5 = baseJo.optInt("international_nativeorh5");
                    }
                    nativePercent = baseJo.optString("nativepercent");
                    tradeBaseUrl = baseJo.optString("trade_base");
                    tradeBaseResourceUrl = baseJo.optString("trade_base_resource");
                    quoteSwitch = baseJo.optInt("quoteswitch");
                    // The explicit fallback keeps identity checking on (1) when the key is absent,
                    // unlike the other switches.
                    kaihuIdentSwitch = baseJo.optInt("kaihu_ident_switch", 1);
                    TradeConfig.quoteSwitchHk = baseJo.optInt("quoteswitch_hk");
                    quoteSwitchUsa = baseJo.optInt("quoteswitch_usa");
                    quoteSwitchUrl1 = baseJo.optString("quoteswitchurl-1");
                    quoteSwitchHkUrl1 = baseJo.optString("quoteswitchhkurl-1");
                    quoteSwitchUrl2 = baseJo.optString("quoteswitchurl-2");
                    quoteSwitchHkUrl2 = baseJo.optString("quoteswitchhkurl-2");
                    tradeHkUrl = baseJo.optString("trade_hk_url");
                    tradeUsaUrl = baseJo.optString("trade_usa_url");
                    tradeHkMidApiUrl = baseJo.optString("Trade_HK_Mid_Api");
                    // Rebuilt here because tradeHkUrl has just been replaced; the values set by
                    // the field initialisers would point at the old host.
                    questionsUrl = tradeHkUrl + "/LogIn/Questions";
                    feedBackUrl = tradeHkUrl + "/More/FeedBack?type=5";
                    forgetPwdUrl = tradeHkUrl + "/UnLock/ForgetPwd";
                    forgetAccountUrl = tradeHkUrl + "/UnLock/ForgetAccount";
                    adUrl = baseJo.optString("trade_ad_url");
                    middleAdUrl = baseJo.optString("trade_middle_ad_url");
                    announcementUrl = baseJo.optString("announcement_url");
                    telNum = baseJo.optString("telNum");
                    telNumHk = baseJo.optString("telNum_hk");
                    telNumUsa = baseJo.optString("telNum_usa");
                    messageCenterUrl = baseJo.optString("trade_message_center_url");
                    // The listener receives the raw trade_base_info object after the fields above
                    // are set and before the msgcenter fields below are read.
                    ModuleManager.getService(Listeners.class).getDataListener().onData(baseJo);
                    msgCenterPastDealUrl = baseJo.optString("msgcenter_pastdeal");
                    msgCenterDayTransferUrl = baseJo.optString("msgcenter_daytransfer");
                    msgCenterPastTransferUrl = baseJo.optString("msgcenter_pasttransfer");
                    msgCenterPwdResetUrl = baseJo.optString("mescenter_pwdreset");

                    msgCenterIpoBuyUrl = baseJo.optString("megcenter_IPObuy");
                    msgCenterIpoSuccessUrl = baseJo.optString("msgcenter_IPOsuccess");
                    msgCenterIpoCodeUrl = baseJo.optString("msgcenter_IPOcode");
                    msgCenterIpoRecordUrl = baseJo.optString("msgcenter_IPOrecord");

                    msgCenterPointUrl = baseJo.optString("msgcenter_point");
                    msgCenterCfdRepaymentUrl = baseJo.optString("msgcenter_cfdRepayment");
                    msgCenterI2HyzqUrl = baseJo.optString("msgcenter_i2hyzq");
                    msgCenterI2RzhymxUrl = baseJo.optString("msgcenter_i2rzhymx");
                    msgCenterI2RqhymxUrl = baseJo.optString("msgcenter_i2rqhymx");
                    msgCenterI2MainUrl = baseJo.optString("msgcenter_i2main");
                    msgCenterIdCardUpdateUrl = baseJo.optString("msgcenter_idcardupdate");
                    //信息公告拉取点击获取响应地址
                    getNoticeDataUrl = baseJo.optString("GET_NOTICE_DATA_URL");
                    postNoticeDataUrl = baseJo.optString("POST_NOTICE_DATA_URL");
                }

                JSONObject textColorJo = js.optJSONObject("trade_text_color");

                if (textColorJo != null) {
                    textColorBase = textColorJo.optString("color_base");
                    textColorDesc = textColorJo.optString("color_desc");
                    textColorImport = textColorJo.optString("color_import");
                }

                JSONObject tradeLoginJo = js.optJSONObject("tradelogin");

                if (tradeLoginJo != null) {
                    // Relative values get defaultBaseUrl in front; for example "/vcode" becomes
                    // defaultBaseUrl + "/vcode", while tradeLoginAdUrl, cjwtUrl and yjslUrl always
                    // take the tradeBaseUrl set just above.
                    vcodeUrl = resolveUrl(tradeLoginJo.optString("vcode_url"));
                    tradeLoginAdUrl = tradeBaseUrl + tradeLoginJo.optString("trade_login_ad_url");
                    chatOnLineUrl = resolveUrl(tradeLoginJo.optString("chat_on_line"));
                    czjymmUrl = resolveUrl(tradeLoginJo.optString("trade_czjymm"));
                    zhzjzhUrl = resolveUrl(tradeLoginJo.optString("trade_zhzjzh"));
                    cztxmmUrl = resolveUrl(tradeLoginJo.optString("trade_cztxmm"));
                    qtdlwtUrl = resolveUrl(tradeLoginJo.optString("trade_qtdlwt"));
                    cjwtUrl = tradeBaseUrl + tradeLoginJo.optString("cjwt_url");
                    yjslUrl = tradeBaseUrl + tradeLoginJo.optString("yjsl_url");
                    // An entry is shown only when its value is exactly "1"; a missing key gives
                    // "", which hides it.
                    showWebRukou = "1".equals(tradeLoginJo.optString("showtrade_webrukou"));
                    showTdxRukou = "1".equals(tradeLoginJo.optString("showtrade_tdxrukou"));
                    webRukouUrl = resolveUrl(tradeLoginJo.optString("trade_webrukou"));
                    tdxRukouUrl = resolveUrl(tradeLoginJo.optString("trade_tdxrukou"));
                    showThirdTrade = tradeLoginJo.optString("showthirdtrade");
                    staticContent = tradeLoginJo.optString("staticcontent");
                    logoIndexIconUrl = tradeBaseResourceUrl + tradeLoginJo.optString("logo_index_icon");
                    logoInfoIconUrl = tradeBaseResourceUrl + tradeLoginJo.optString("logo_info_icon");
                }

                JSONObject hybirdConfigJo = js.optJSONObject("EMHybirdConfig");
                if (hybirdConfigJo != null) {

                    hybirdEnable = hybirdConfigJo.optString("enable");
                    hybirdUrl = hybirdConfigJo.optString("trade_hybird_url");
                    hybirdResourceUrl = hybirdConfigJo.optString("trade_hybird_resource");
                    hybirdUpdateUrl = hybirdConfigJo.optString("update_url");
                    // The list is cleared and reused, so anyone holding the list sees the new
                    // mappings.
                    if (serverMappings != null) {
                        serverMappings.clear();
                    } else {
                        serverMappings = new ArrayList<Map<String, String>>();
                    }
                    // Reads pairs 1 to 9 and stops at the first index where both sides are empty;
                    // with pairs 1 and 2 present and 3 absent, two mappings are kept and any later
                    // pairs are ignored. A pair with only one side keeps "" for the other.
                    for (int i = 1; i < 10; i++) {
                        Map<String, String> mapping = new HashMap<>();
                        String remote = hybirdConfigJo.optString("server-mapping-remote" + i, "");
                        String local = hybirdConfigJo.optString("server-mapping-local" + i, "");
                        if (TextUtils.isEmpty(remote) && TextUtils.isEmpty(local)) {
                            break;
                        } else {
                            mapping.put("remote", remote);
                            mapping.put("local", local);
                            serverMappings.add(mapping);
                        }
                    }
                }
                // Runs after the hybrid section; its JSON errors are caught inside, so the account
                // section below still runs.
                parseYybServerMapping(js);
                JSONObject dzzhJo = js.optJSONObject("AStock_Account_Info");
                if (dzzhJo != null) {
                    accountApiUrl = dzzhJo.optString("Account_Api_Url");
                    anychatIp = dzzhJo.optString("AnychatIp");
                    // Parsed only when non-empty; a non-numeric value throws
                    // NumberFormatException, which the Exception catch below handles, leaving the
                    // port unchanged.
                    if (!TextUtils.isEmpty(dzzhJo.optString("AnychatPort"))) {
                        anychatPort = Integer.parseInt(dzzhJo.optString("AnychatPort"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One branch code with its servers; each map in serverList holds one entry's three server
     * keys.
     */
    public static class YybServerMapping {
        public String yybCode;
        public ArrayList<HashMap<String, String>> serverList = new ArrayList<HashMap<String, String>>();
    }

    private void parseYybServerMapping(JSONObject js) {
        try {
            // getJSONArray throws when the key is missing or not an array; that exits before the
            // clear, so the previous yybServerList is kept.
            JSONArray japList = js.getJSONArray("yybdm_server_mapping");
            yybServerList.clear();
            if (japList == null) {
                return;
            }
            for (int i = 0; i < japList.length(); i++) {
                JSONObject joitem = japList.optJSONObject(i);
                YybServerMapping serverMapping = new YybServerMapping();
                serverMapping.yybCode = joitem.optString("Yybdm");
                ArrayList<HashMap<String, String>> serverList = new ArrayList<HashMap<String, String>>();
                JSONArray serverArr = joitem.optJSONArray("ServerList");
                // Entry j is read with suffix j+1; the first entry gives tradeserver-1, h5server-1
                // and hybirdserver-1, and a key missing in the entry is stored as "".
                for (int j = 0; j < serverArr.length(); j++) {
                    JSONObject itemObj = serverArr.getJSONObject(j);
                    HashMap<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("tradeserver-" + (j + 1), itemObj.optString("tradeserver-" + (j + 1)));
                    itemMap.put("h5server-" + (j + 1), itemObj.optString("h5server-" + (j + 1)));
                    itemMap.put("hybirdserver-" + (j + 1), itemObj.optString("hybirdserver-" + (j + 1)));
                    serverList.add(itemMap);
                }
                // A mapping is added only after all its server entries parse; a throw from
                // getJSONObject keeps the mappings added before it.
                serverMapping.serverList.addAll(serverList);
                yybServerList.add(serverMapping);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String resolveUrl(String part) {
        if (TextUtils.isEmpty(part) || !(part.startsWith("http://") || part.startsWith("https://"))) {
            return defaultBaseUrl + part;
        }
        return part;
    }

    @Override
    public boolean isTestUrlEnable() {
        // True whenever the stored global config URL differs from the main config URL.
        boolean enable = !TradeGlobalConfig.globalConfig.get().equals("https://tradecfg.example/curcfg/android/v6.6/trade_global_config_android.txt");
        return enable;
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalConfig.get();
    }
}
