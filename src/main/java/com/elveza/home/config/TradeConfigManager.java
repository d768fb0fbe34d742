/*
 * Keeps the trade home screen's menu layout for three markets (A-share, Hong Kong and US), parsed
 * from a JSON config, and finds a menu item's link by its menu name. initData, the override that
 * receives config text, hands the AStock, HKStock and USStock sections to parseStockUiInfo, which
 * builds a fresh StockUiInfo for each section present. The getters return the live lists of the
 * current StockUiInfo, and lookUpLinkUrl searches all three markets in a fixed order. A config
 * refresh starts at sendRequest, which posts to a main-thread Handler that calls AppConfigUpdater
 * with a callback routed back through the getInstance() singleton.
 */
package com.elveza.home.config;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.TradeEntryData;
import com.elveza.my.TradeEntryListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeConfigManager extends TradeConfigStore {
    /**
     * Menu-name keys. lookUpLinkUrl compares a requested name against the menu name of each parsed
     * entry, so a key only resolves if the config text uses exactly the same string.
     */
    public static final String MENU_NAME_WDCC = "grid_position";// 我的持仓
    public static final String MENU_NAME_TTJJ = "grid_ttjj";
    public static final String MENU_NAME_WTCJ = "grid_entrustdeal";
    public static final String MENU_NAME_MMCZ = "grid_mmcz";// 密码重置
    public static final String MENU_NAME_JYCX = "grid_tradeselect";// 交易查询
    public static final String MENU_NAME_BUY = "grid_buy";// 买入
    public static final String MENU_NAME_SELL = "grid_sell";// 卖出
    public static final String MENU_NAME_DRWT = "grid_dayent";// 当日委托
    public static final String MENU_NAME_DRCJ = "grid_daydeal";// 当日成交
    public static final String MENU_NAME_ZJCX = "grid_moneyselect";// 资金查询
    public static final String MENU_NAME_YZZZ = "grid_transfer";// 银证转账
    public static final String MENU_NAME_CD = "grid_cancel";// 撤单
    public static final String MENU_NAME_ZHFX = "grid_accountana";// 账户分析
    public static final String MENU_NAME_XED = "grid_cfd";   // 小额贷
    public static final String MENU_NAME_CYBZQ = "grid_sboard";   // 创业板
    public static final String MENU_NAME_LIST_CFD = "list_cfd";   // 小额贷


    public static final String MENU_NAME_NEW_STOCK = "grid_newstock";//新股申购
    public static final String MENU_NAME_RZRQ = "grid_rzrq";// 融资融券

    public static final String MENU_NAME_DZJY = "grid_btrade";   // 大宗交易
    public static final String MENU_NAME_TGFW = "grid_advisor";
    public static final String MENU_NAME_GRSZ = "grid_setting";// 个人设置
    public static final String MENU_NAME_YJFK = "grid_feedback";
    public static final String MENU_NAME_ZXKF = "grid_online";
    public static final String MENU_NAME_TTB = "grid_ttb";


    public static final String MENU_NAME_KFSJJ = "grid_openfund";// 开放式基金
    public static final String MENU_NAME_SPZH = "grid_spzh";
    public static final String MENU_NAME_MORE = "grid_more";// 更多
    public static final String MENU_NAME_CBSJH = "grid_cbsjh";
    public static final String MENU_NAME_KTJSB = "grid_alert";
    public static final String MENU_NAME_ZHJS = "grid_zhjs";//账户解锁

    public static final String MENU_NAME_LEVEL2 = "grid_level2";   // L2
    public static final String MENU_NAME_GGKJKH = "grid_ggkjkh";
    public static final String MENU_NAME_GGT = "grid_hkt";

    public static final String MENU_NAME_LIST_RZRQ = "list_rzrq";//两融


    public static final String MENU_NAME_LIST_TTB = "list_ttb";
    public static final String MENU_NAME_LIST_ONLINEBUSINESS = "list_onlinebusiness";
    public static final String MENU_NAME_LIST_ACCOUNTANA = "list_accountana";
    public static final String MENU_NAME_LIST_KFDH = "list_tel";
    public static final String MENU_NAME_LIST_SETTING = "list_setting";
    public static final String MENU_NAME_LIST_FEEDBACK = "list_feedback";
    public static final String MENU_NAME_LIST_ONLINE = "list_online";
    public static final String MENU_NAME_LIST_SGT = "list_sgt";//深股通
    public static final String MENU_NAME_MNJY = "list_mnjy";//模拟交易
    public static final String MENU_NAME_LIST_ZQHD = "list_zqhd";// 证券互动
    public static final String MENU_NAME_LIST_OPENFUND = "list_openfund";//开放式基金
    public static final String MENU_NAME_LIST_FUNDTRADE = "list_fundtrade";//基金交易
    public static final String MENU_NAME_LIST_STOCKCOMPETITION = "list_stockcompetition";//炒股大赛
    public static final String MENU_NAME_LIST_HKT = "list_hgt";   // 沪港通
    public static final String MENU_NAME_LIST_FUND_TRADE = "list_fundtrade"; // 基金交易
    public static final String MENU_NAME_LIST_VIRTUAL_TRADE = "list_mnjy";  //模拟交易
    public static final String MENU_NAME_LIST_INTRADE = "list_intrade";
    public static final String MENU_NAME_CNJY = "grid_intrade";

    public static final String MENU_NAME_LIST_HS_KAIHU = "list_hushekh";   // 沪深开户
    public static final String MENU_NAME_LIST_HK_KAIHU = "list_hkstockkh";   // 港股开户
    public static final String MENU_NAME_LIST_HK_STOCK = "list_hkstock";
    public static final String MENU_NAME_LIST_USTRADE = "list_ustrade";

    public static final String MENU_NAME_HK_BUY = "grid_hk_buy";
    public static final String MENU_NAME_HK_SELL = "grid_hk_sell";
    public static final String MENU_NAME_HK_DRWT = "grid_hk_entrustquery";
    public static final String MENU_NAME_HK_DRCJ = "grid_hk_dealquery";
    public static final String MENU_NAME_HK_CD = "grid_hk_cancel";
    public static final String MENU_NAME_HK_WDCC = "grid_hk_position";
    public static final String MENU_NAME_HK_ZJCX = "grid_hk_moneyselect";
    public static final String MENU_NAME_HK_JYCX = "grid_hk_tradeselect";

    /**
     * Hong Kong keys for the pocket business query screens, using the pocket_grid_ prefix like the
     * other pocket business keys below.
     */
    public static final String MENU_NAME_HK_HD_DAYENT = "pocket_grid_hk_dayent";   // 当日委托
    public static final String MENU_NAME_HK_HD_DAYDEAL = "pocket_grid_hk_daydeal";// 当日成交
    public static final String MENU_NAME_HK_HD_HISTENT = "pocket_grid_hk_histent";// 历史委托
    public static final String MENU_NAME_HK_HD_HISTDEAL = "pocket_grid_hk_histdeal"; // 历史成交

    public static final String MENU_NAME_HK_NEW_STOCK = "grid_hk_newstock"; // 新股申购
    public static final String MENU_NAME_HK_COMPANY_ACTION = "grid_hk_companyaction"; // 公司行动

    public static final String MENU_NAME_USA_BUY = "grid_usa_buy";
    public static final String MENU_NAME_USA_SELL = "grid_usa_sell";
    public static final String MENU_NAME_USA_DRWT = "grid_usa_entrustquery";
    public static final String MENU_NAME_USA_DRCJ = "grid_usa_dealquery";
    public static final String MENU_NAME_USA_CD = "grid_usa_cancel";
    public static final String MENU_NAME_USA_WDCC = "grid_usa_position";
    public static final String MENU_NAME_USA_ZJCX = "grid_usa_moneyselect";
    public static final String MENU_NAME_USA_JYCX = "grid_usa_tradeselect";
    public static final String MENU_NAME_USA_NEW_STOCK = "grid_usa_newstock";   // 新股申购
    public static final String MENU_NAME_USA_DELIVERY_QUERY = "grid_usa_deliveryquery";   // 交割单查询
    public static final String MENU_NAME_USA_COMMISSION_PACKAGE = "grid_usa_commissionpackage";// 佣金套餐

    public static final String MENU_NAME_HD_ACCOUNTINFORMATION = "pocket_grid_accountinformation";
    public static final String MENU_NAME_HD_DAYDEAL = "pocket_grid_daydeal";
    public static final String MENU_NAME_HD_DAYENT = "pocket_grid_dayent";
    public static final String MENU_NAME_HD_HISTENT = "pocket_grid_histent";
    public static final String MENU_NAME_HD_HISTDEAL = "pocket_grid_histdeal";
    public static final String MENU_NAME_HD_CUSTDATA = "pocket_grid_custdata";
    public static final String MENU_NAME_HD_SIGNEDAGREEMENT = "pocket_grid_signedagreement";
    public static final String MENU_NAME_HD_BUSINESSTRANSACTION = "pocket_grid_businesstransaction";
    public static final String MENU_NAME_HD_ACCOUNTTRANSFER = "pocket_grid_accounttransfer";
    public static final String MENU_NAME_HD_MODIFYPASSWORD = "list_modifypassword";
    public static final String MENU_NAME_HD_RETIESPHONE = "pocket_grid_retiesphone";
    public static final String MENU_NAME_HD_CHANGEBANK = "pocket_grid_changebank";
    public static final String MENU_NAME_HD_CHANGEPASSWORD = "pocket_grid_changepassword";
    public static final String MENU_NAME_HD_BANKSTATEMENT = "pocket_grid_bankstatement";
    public static final String MENU_NAME_HD_DELIVERORDER = "pocket_grid_deliveryorder";
    public static final String MENU_NAME_HD_TRANSFER = "pocket_grid_transfer";
    public static final String MENU_NAME_HD_NEWSTOCKASSIGNMENT = "pocket_grid_newstockassignment";
    public static final String MENU_NAME_HD_NEWSTOCKSUCCESS = "pocket_grid_newstocksuccess";
    public static final String MENU_NAME_HD_GEMCHANGE = "pocket_grid_gemchange";
    public static final String MENU_NAME_HD_UPDATEIDCARD = "pocket_grid_updateidcard";
    public static final String MENU_NAME_HD_ACCOUNTUNLOCK = "list_accountunlock";

    /**
     * The two history keys here use a qp_ prefix rather than pocket_, so a lookup must pass them
     * exactly as written.
     */
    public static final String MENU_NAME_USA_HD_DAYDEAL = "pocket_grid_usa_daydeal";
    public static final String MENU_NAME_USA_HD_DAYENT = "pocket_grid_usa_dayent";
    public static final String MENU_NAME_USA_HD_HISTENT = "qp_grid_usa_histent";
    public static final String MENU_NAME_USA_HD_HISTDEAL = "qp_grid_usa_histdeal";

    public static final String MENU_NAME_HK_USA_HD_ACCOUNTINFORMATION = "pocket_grid_hk_usa_accountinformation";
    public static final String MENU_NAME_HK_USA_HD_UPDATEIDCARD = "pocket_grid_hk_usa_updateidcard";
    public static final String MENU_NAME_HK_USA_HD_BANKSTATEMENT = "pocket_grid_hk_usa_bankstatement";
    public static final String MENU_NAME_HK_USA_HD_CHANGEPASSWORD = "pocket_grid_hk_usa_changepassword";
    public static final String MENU_NAME_HK_USA_HD_RETIESPHONE = "pocket_grid_hk_usa_retiesphone";
    public static final String MENU_NAME_HK_USA_HD_NOCOMMISSIONTIME = "pocket_grid_hk_usa_nocommissiontime";
    public static final String MENU_NAME_HK_USA_HD_AGREEMENTQUERY = "pocket_grid_hk_usa_agreementquery";
    public static final String MENU_NAME_HK_USA_HD_BANKINFORMATION = "pocket_grid_hk_usa_bankinformation";
    public static final String MENU_NAME_HK_USA_HD_RETIESEMAIL = "pocket_grid_hk_usa_retiesemail";
    public static final String MENU_NAME_HK_USA_HD_ORDERQUERY = "pocket_grid_hk_usa_orderquery";

    public static final String MENU_NAME_LIST_HS_TRADE = "list_hstrade";
    public static final String MENU_NAME_LIST_HKTRADE = "list_hktrade";

    public static final String MENU_NAME_HK_LIST_HBDH = "list_hk_hbdh";
    public static final String MENU_NAME_HK_LIST_GRXX = "list_hk_grxx";
    public static final String MENU_NAME_HK_LIST_CRJZY = "list_hk_crjzy";
    public static final String MENU_NAME_HK_LIST_HSTRADE = "list_hk_hstrade";
    public static final String MENU_NAME_HK_LIST_FUNDTRADE = "list_hk_fundtrade";
    public static final String MENU_NAME_HK_LIST_STOCKTRANSFER = "list_hk_stocktransfer";
    public static final String MENU_NAME_HK_LIST_XGSG = "list_hk_xgsg";
    public static final String MENU_NAME_HK_LIST_FEEDBACK = "list_hk_feedback";
    public static final String MENU_NAME_HK_LIST_ONLINE = "list_hk_online";
    public static final String MENU_NAME_HK_LIST_QUERYPROCESSING = "list_hk_queryprocessing";

    // 海外
    public static final String MENU_NAME_USA_LIST_GRXX = "list_usa_grxx";
    public static final String MENU_NAME_USA_LIST_CRJZY = "list_usa_crjzy";
    public static final String MENU_NAME_USA_LIST_HBDH = "list_usa_hbdh";
    public static final String MENU_NAME_USA_LIST_HSTRADE = "list_usa_hstrade";
    public static final String MENU_NAME_USA_LIST_YJTC = "list_usa_yjtc";
    public static final String MENU_NAME_USA_LIST_FUNDTRADE = "list_usa_fundtrade";
    public static final String MENU_NAME_USA_LIST_STOCKTRANSFER = "list_usa_stocktransfer";
    public static final String MENU_NAME_USA_LIST_FEEDBACK = "list_usa_feedback";
    public static final String MENU_NAME_USA_LIST_ONLINE = "list_usa_online";
    public static final String MENU_NAME_USA_LIST_QUERYPROCESSING = "list_usa_queryprocessing";

    /**
     * Preference keys for the per-tab "already clicked" flags read and written by the static tab
     * methods near the end of the class.
     */
    private static final String SP_HK_TAB_CLICKED = "firstClickHkTab";
    private static final String SP_USA_TAB_CLICKED = "firstClickUsaTab";

    /**
     * Returned by getConfigMainUrl, and also the value isTestUrlEnable compares the global home
     * config against.
     */
    private static final String TRADECONFIG_DEFAULT_MAIN_URL = "https://config.example/curcfg/android/v6.6/trade_page_config_android.txt";
    private static final String TRADECONFIG_DEFAULT_STANDBY_URL = "https://config.example/curcfg/android/v6.6/trade_page_config_android.txt";


    /**
     * Singleton instance. getInstance creates it and destroy clears it, so the next getInstance
     * builds a new one and runs init() again.
     */
    private static TradeConfigManager self;

    /**
     * Package-private so callers outside the package go through getInstance.
     */
    TradeConfigManager() {
    }

    /**
     * Synchronized lazy creation. self is assigned before init() runs, so a getInstance() call
     * made during init() on the same thread returns this instance instead of creating another.
     * Other threads wait on the method lock until init() finishes.
     */
    public static synchronized TradeConfigManager getInstance() {
        if (self == null) {
            self = new TradeConfigManager();
            self.init();
        }
        return self;
    }

    /**
     * Gives the base store its primary remote config address.
     */
    @Override
    protected String getConfigMainUrl() {
        return TRADECONFIG_DEFAULT_MAIN_URL;
    }

    /**
     * Gives the base store its fallback remote config address.
     */
    @Override
    protected String getConfigStandbyUrl() {
        return TRADECONFIG_DEFAULT_STANDBY_URL;
    }

    /**
     * File name of the bundled default config that the base store falls back to.
     */
    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_page_config_android_6_5.txt";
    }

    /**
     * Runs the base cleanup first, then drops the singleton reference so a later getInstance()
     * starts over.
     */
    @Override
    public void destroy() {
        super.destroy();
        self = null;
    }

    /**
     * Removing any queued MSG_GETCONFIG before sending merges a burst of calls into one pending
     * request. The request then runs on the main thread, because the handler is bound to the main
     * Looper.
     */
    public void sendRequest() {

        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);

    }

    /**
     * Indices into mStockUiInfoArr. The array length 3 matches COUNT_STOCK_UI_INFO, and
     * parseStockUiInfo rejects any index outside 0 to 2.
     */
    private final int SEQ_A_STOCK = 0;
    private final int SEQ_HK_STOCK = 1;
    private final int SEQ_USA_STOCK = 2;
    private final int COUNT_STOCK_UI_INFO = 3;
    /**
     * One slot per market. A slot stays null until its section has been parsed, and every getter
     * below returns null in that case.
     */
    private StockUiInfo[] mStockUiInfoArr = new StockUiInfo[3];

    /**
     * Parses the three market sections in a fixed order. A section missing from the JSON gives a
     * null object, so its slot keeps whatever an earlier parse left. Malformed text throws at the
     * JSONObject constructor before any slot changes, so a failed parse leaves the previous layout
     * in place.
     */
    @Override
    protected void initData(String content, boolean isConfigUpdate) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            if (jsonObject != null) {
                // 沪深UI配置信息
                parseStockUiInfo(jsonObject.optJSONObject("AStock"), SEQ_A_STOCK);
                //港股UI信息
                parseStockUiInfo(jsonObject.optJSONObject("HKStock"), SEQ_HK_STOCK);
                // 美股UI信息
                parseStockUiInfo(jsonObject.optJSONObject("USStock"), SEQ_USA_STOCK);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the slot with a new StockUiInfo instead of clearing the old one. Lists handed out
     * by earlier getter calls therefore keep the old data, and callers must call the getter again
     * after a config update. Only the first element of one_min_kaihu becomes oneMinKaihuItem. An
     * absent or empty array leaves it null.
     */
    private void parseStockUiInfo(JSONObject stockJsonObject, int seq) {
        if (seq < COUNT_STOCK_UI_INFO && seq >= 0 && stockJsonObject != null) {
            mStockUiInfoArr[seq] = new StockUiInfo();

            JSONArray jsonArray = stockJsonObject.optJSONArray("one_min_kaihu");
            if (jsonArray != null && jsonArray.length() > 0) {
                mStockUiInfoArr[seq].oneMinKaihuItem = TradeEntryListItem.parseData(jsonArray.optJSONObject(0));
            }
            mStockUiInfoArr[seq].contentItemList.clear();
            fillEntryListData(stockJsonObject.optJSONObject("trade_home_listmenu"), mStockUiInfoArr[seq].contentItemList,
                    "trade_home_listmenu");
            // menugrid
            fillGridData(stockJsonObject.optJSONArray("trade_home_gridmenu"), mStockUiInfoArr[seq].tradeMenuList);
            //menu_more
            fillGridData(stockJsonObject.optJSONArray("trade_home_gridmenu_more"), mStockUiInfoArr[seq].tradeMoreMenuList);

            // The keys are read in this order so that positions 0 to 4 of pocketBusinessList match
            // the POS_POCKET_BUSINESS_ITEM_* constants: deal, query, hk_query, usa_query,
            // other_query.
            fillTwoDimensionGridData(stockJsonObject.optJSONObject("pocket_business_gridmenu"),
                    mStockUiInfoArr[seq].pocketBusinessList,
                    new String[]{"deal_gridmenu", "query_gridmenu", "hk_query_gridmenu", "usa_query_gridmenu",
                            "other_query_gridmenu"});
        }
    }

    /**
     * Reads numbered groups named prefix+1, prefix+2 and so on, up to the number of keys the
     * object holds, and adds one inner list per group found. A missing number is skipped rather
     * than stored as an empty group, so later groups move up one place. Any key past the count is
     * never read. For example, with keys trade_home_listmenu1 and trade_home_listmenu3, the length
     * is 2. Group 1 is read, group 2 is absent and skipped, and group 3 is never reached, giving
     * one group.
     */
    private void fillEntryListData(JSONObject jsonObject, List<List<TradeEntryListItem>> localList, String prefix) {
        if (jsonObject == null || localList == null || prefix == null) {
            return;
        }

        // The lists are Collections.synchronizedList instances, which lock on themselves, so
        // holding this lock makes the clear and refill one step for any other code that
        // synchronizes on the same list.
        synchronized (localList) {
            localList.clear();
            int size = jsonObject.length();
            for (int i = 1; i <= size; i++) {
                int index = 1 * i;
                JSONArray jArray = jsonObject.optJSONArray(prefix + index);
                if (jArray != null) {
                    List<TradeEntryListItem> itemList = new ArrayList<>();
                    for (int j = 0; j < jArray.length(); j++) {
                        TradeEntryListItem data = TradeEntryListItem.parseData(jArray.optJSONObject(j));;
                        itemList.add(data);
                        AppLog.debug(TAG, "fillEntryListData " + data.getmMenuName() + "," + data.getmLinkUrl());
                    }
                    localList.add(itemList);
                }
            }
        }
    }

    /**
     * Adds exactly one inner list per non-null key, in key order, even when the key is absent from
     * the JSON. fillGridData returns early on a null array but the empty list is still added,
     * which keeps the positions the POS_ constants rely on. A missing "usa_query_gridmenu", for
     * instance, still leaves an empty list at index 3.
     */
    private void fillTwoDimensionGridData(JSONObject jsonObject, List<List<TradeEntryData>> localList,
                                          String[] menuKeyArr) {
        if (jsonObject == null || localList == null || menuKeyArr == null) {
            return;
        }
        synchronized (localList) {
            localList.clear();
            for (String key : menuKeyArr) {
                if (key != null) {
                    List<TradeEntryData> itemListData = new ArrayList<>();
                    fillGridData(jsonObject.optJSONArray(key), itemListData);
                    localList.add(itemListData);
                }
            }
        }
    }

    /**
     * Clears the target and appends one parsed entry per array element, in array order. A null
     * array returns before clearing, so the target keeps its previous contents, which are empty
     * for a freshly built StockUiInfo.
     */
    private void fillGridData(JSONArray jsonArray, List<TradeEntryData> localList) {

        if (localList == null || jsonArray == null) {
            return;
        }
        synchronized (localList) {
            localList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                TradeEntryData tradeName = TradeEntryData.parseData(jsonObject);
                localList.add(tradeName);
                AppLog.debug(TAG, "fillGridData " + tradeName.getMenuName() + "," + tradeName.getLinkUrl());
            }
        }
    }

    /**
     * Positions inside StockUiInfo.pocketBusinessList. They follow the order of the key array
     * passed in parseStockUiInfo.
     */
    private final int POS_POCKET_BUSINESS_ITEM_DEAL = 0;
    private final int POS_POCKET_BUSINESS_ITEM_QUERY = 1;
    private final int POS_POCKET_BUSINESS_ITEM_HK_QUERY = 2;
    private final int POS_POCKET_BUSINESS_ITEM_USA_QUERY = 3;
    private final int POS_POCKET_BUSINESS_ITEM_OTHER_QUERY = 4;

    /**
     * Returns the inner list itself, not a copy, or null when the market index is out of range,
     * the market has not been parsed, or pos is past the number of groups. With all five keys
     * read, any pos from 0 to 4 is within range once the market's pocket_business_gridmenu has
     * been parsed.
     */
    private List<TradeEntryData> fetchPocketBusinessCommonListData(int seq, int pos) {
        List<TradeEntryData> resultData = null;
        if (seq >= 0 && seq < mStockUiInfoArr.length) {
            StockUiInfo stockUiInfo = mStockUiInfoArr[seq];
            if (stockUiInfo != null && stockUiInfo.pocketBusinessList != null && pos >= 0
                    && pos < stockUiInfo.pocketBusinessList.size()) {
                resultData = stockUiInfo.pocketBusinessList.get(pos);
            }
        }
        return resultData;
    }

    /**
     * Searches A-share, then Hong Kong, then US, and returns the first match. Inside a market the
     * order is list-menu groups, grid menu, "more" grid menu, then pocket business groups, so a
     * name used in more than one place resolves to the earliest one. Returns null when nothing
     * matches, including when menuName is null. The buffer is an out-parameter that gets text only
     * on a match.
     */
    public String lookUpLinkUrl(String menuName) {
        StringBuffer linkUrl;
        if (mStockUiInfoArr[SEQ_A_STOCK] != null) {
            linkUrl = new StringBuffer();
            boolean findLinkUrl = lookUpLinkUrlInternalStockUi(mStockUiInfoArr[SEQ_A_STOCK],
                    menuName, linkUrl);
            if (findLinkUrl) {
                return linkUrl.toString();
            }
        }
        if (mStockUiInfoArr[SEQ_HK_STOCK] != null) {
            linkUrl = new StringBuffer();
            boolean findLinkUrl = lookUpLinkUrlInternalStockUi(mStockUiInfoArr[SEQ_HK_STOCK],
                    menuName, linkUrl);
            if (findLinkUrl) {
                return linkUrl.toString();
            }
        }
        if (mStockUiInfoArr[SEQ_USA_STOCK] != null) {
            linkUrl = new StringBuffer();
            boolean findLinkUrl = lookUpLinkUrlInternalStockUi(mStockUiInfoArr[SEQ_USA_STOCK],
                    menuName, linkUrl);
            if (findLinkUrl) {
                return linkUrl.toString();
            }
        }
        return null;
    }

    /**
     * The || chain stops at the first list that reports a match, so later lists are not searched
     * and the buffer receives exactly one link.
     */
    private boolean lookUpLinkUrlInternalStockUi(StockUiInfo stockUiInfo, String menuName, StringBuffer linkUrl) {
        boolean findUrl = false;
        if (stockUiInfo != null) {
            findUrl = lookUpLinkUrlInternalTwoDimen(stockUiInfo.contentItemList, menuName, linkUrl) || lookUpLinkUrlInternal(
                    stockUiInfo.tradeMenuList, menuName, linkUrl) || lookUpLinkUrlInternal(stockUiInfo.tradeMoreMenuList,
                    menuName, linkUrl) || lookUpLinkUrlInternalTwoDimen(stockUiInfo.pocketBusinessList, menuName, linkUrl);
        }
        return findUrl;
    }

    /**
     * Generic so it can walk both the List<List<TradeEntryListItem>> content groups and the
     * List<List<TradeEntryData>> pocket groups. Returns on the first inner list that matches.
     */
    private <T> boolean lookUpLinkUrlInternalTwoDimen(List<List<T>> twoDimenList, String menuName,
                                                      StringBuffer linkUrl) {
        if (twoDimenList != null) {
            for (List<T> entryListData : twoDimenList) {
                boolean find = lookUpLinkUrlInternal(entryListData, menuName, linkUrl);
                if (find) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the two entry types the lists hold. Null items and items of any other type are
     * passed over. The comparison is exact and case-sensitive, and the loop stops at the first
     * equal name, so only one link is appended.
     */
    private <T> boolean lookUpLinkUrlInternal(List<T> entryListData, String menuName, StringBuffer linkUrl) {
        if (entryListData == null || menuName == null) {
            return false;
        }

        boolean find = false;
        for (T item : entryListData) {
            if (item == null) {
                continue;
            }
            String name = null;
            if (item instanceof TradeEntryData) {
                name = ((TradeEntryData) item).getMenuName();
                if (name != null && name.equals(menuName)) {
                    find = true;
                    linkUrl.append(((TradeEntryData) item).getLinkUrl());
                    break;
                }
            } else if (item instanceof TradeEntryListItem) {
                name = ((TradeEntryListItem) item).getmMenuName();
                if (name != null && name.equals(menuName)) {
                    find = true;
                    linkUrl.append(((TradeEntryListItem) item).getmLinkUrl());
                    break;
                }
            }

        }
        return find;
    }

    /**
     * Returns the live list-menu groups of the current A-share layout. It is synchronized only at
     * the outer level, so iteration should hold its lock.
     */
    public List<List<TradeEntryListItem>> getmContentItemList() {
        return mStockUiInfoArr[SEQ_A_STOCK] != null ? mStockUiInfoArr[SEQ_A_STOCK].contentItemList : null;
    }

    /**
     * Live grid menu of the current A-share layout, or null before that section is parsed.
     */
    public List<TradeEntryData> getmTradeMenuList() {
        return mStockUiInfoArr[SEQ_A_STOCK] != null ? mStockUiInfoArr[SEQ_A_STOCK].tradeMenuList : null;
    }

    /**
     * Live "more" grid menu of the current A-share layout, or null before that section is parsed.
     */
    public List<TradeEntryData> getmTradeMoreMenuList() {
        return mStockUiInfoArr[SEQ_A_STOCK] != null ? mStockUiInfoArr[SEQ_A_STOCK].tradeMoreMenuList : null;
    }

    /**
     * Link of the first one_min_kaihu entry in the A-share section. It is null if the section or
     * that entry was not parsed.
     */
    public String fetchListMenuEntryUrl() {
        return mStockUiInfoArr[SEQ_A_STOCK] != null && mStockUiInfoArr[SEQ_A_STOCK].oneMinKaihuItem != null ?
                mStockUiInfoArr[SEQ_A_STOCK].oneMinKaihuItem.getmLinkUrl() : null;
    }

    /**
     * Deal group, position 0, of the A-share pocket business menu.
     */
    public List<TradeEntryData> fetchPocketBusinessDealInfo() {
        return fetchPocketBusinessCommonListData(SEQ_A_STOCK, POS_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * Query group, position 1, of the A-share pocket business menu.
     */
    public List<TradeEntryData> fetchPocketBusinessQueryInfo() {
        return fetchPocketBusinessCommonListData(SEQ_A_STOCK, POS_POCKET_BUSINESS_ITEM_QUERY);
    }

    /**
     * Live list-menu groups of the current Hong Kong layout, or null before that section is
     * parsed.
     */
    public List<List<TradeEntryListItem>> getHkmContentItemList() {
        return mStockUiInfoArr[SEQ_HK_STOCK] != null ? mStockUiInfoArr[SEQ_HK_STOCK].contentItemList : null;
    }

    /**
     * Live grid menu of the current Hong Kong layout, or null before that section is parsed.
     */
    public List<TradeEntryData> getHkmTradeMenuList() {
        return mStockUiInfoArr[SEQ_HK_STOCK] != null ? mStockUiInfoArr[SEQ_HK_STOCK].tradeMenuList : null;
    }

    /**
     * Link of the first one_min_kaihu entry in the Hong Kong section, or null.
     */
    public String fetchHkListMenuEntryUrl() {
        return mStockUiInfoArr[SEQ_HK_STOCK] != null && mStockUiInfoArr[SEQ_HK_STOCK].oneMinKaihuItem != null ?
                mStockUiInfoArr[SEQ_HK_STOCK].oneMinKaihuItem.getmLinkUrl() : null;
    }

    /**
     * Deal group, position 0, from the Hong Kong section's pocket business menu.
     */
    public List<TradeEntryData> fetchPocketBusinessDealInfoForHK() {
        return fetchPocketBusinessCommonListData(SEQ_HK_STOCK, POS_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * hk_query group, position 2, from the Hong Kong section.
     */
    public List<TradeEntryData> fetchPocketBusinessHkQueryInfo() {
        return fetchPocketBusinessCommonListData(SEQ_HK_STOCK, POS_POCKET_BUSINESS_ITEM_HK_QUERY);
    }

    /**
     * Reads the usa_query group, position 3, from the Hong Kong section's pocket business menu.
     */
    public List<TradeEntryData> fetchPocketBusinessUsaQueryInfo() {
        return fetchPocketBusinessCommonListData(SEQ_HK_STOCK, POS_POCKET_BUSINESS_ITEM_USA_QUERY);
    }

    /**
     * other_query group, position 4, from the Hong Kong section.
     */
    public List<TradeEntryData> fetchPocketBusinessOtherQueryInfo() {
        return fetchPocketBusinessCommonListData(SEQ_HK_STOCK, POS_POCKET_BUSINESS_ITEM_OTHER_QUERY);
    }

    /**
     * Live list-menu groups of the current US layout, or null before that section is parsed.
     */
    public List<List<TradeEntryListItem>> getUsmContentItemList() {
        return mStockUiInfoArr[SEQ_USA_STOCK] != null ? mStockUiInfoArr[SEQ_USA_STOCK].contentItemList : null;
    }

    /**
     * Live grid menu of the current US layout, or null before that section is parsed.
     */
    public List<TradeEntryData> getUsmTradeMenuList() {
        return mStockUiInfoArr[SEQ_USA_STOCK] != null ? mStockUiInfoArr[SEQ_USA_STOCK].tradeMenuList : null;
    }

    /**
     * Link of the first one_min_kaihu entry in the US section, or null.
     */
    public String fetchUsListMenuEntryUrl() {
        return mStockUiInfoArr[SEQ_USA_STOCK] != null && mStockUiInfoArr[SEQ_USA_STOCK].oneMinKaihuItem != null ?
                mStockUiInfoArr[SEQ_USA_STOCK].oneMinKaihuItem.getmLinkUrl() : null;
    }

    /**
     * Persisted flag. It reads false until setHkTabClicked has stored true.
     */
    public static boolean isHkTabHaveClicked() {
        return PrefUtil.getBoolean(SP_HK_TAB_CLICKED, false);
    }

    /**
     * Persisted flag. It reads false until setUsaTabClicked has stored true.
     */
    public static boolean isUsaTabHaveClicked() {
        return PrefUtil.getBoolean(SP_USA_TAB_CLICKED, false);
    }

    public static void setHkTabClicked() {
        PrefUtil.putBoolean(SP_HK_TAB_CLICKED, true);
    }

    public static void setUsaTabClicked() {
        PrefUtil.putBoolean(SP_USA_TAB_CLICKED, true);
    }

    /**
     * True whenever the global home config holds anything other than the default main URL. The
     * equals call is made on the stored value, so that value must be non-null.
     */
    @Override
    public boolean isTestUrlEnable() {
        return !TradeGlobalConfig.homeConfig.get().equals(TRADECONFIG_DEFAULT_MAIN_URL);
    }

    /**
     * The address reported alongside isTestUrlEnable is the raw global home config value.
     */
    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.homeConfig.get();
    }

    /**
     * Per-market layout built by parseStockUiInfo. The lists are synchronized wrappers so that the
     * synchronized blocks in the fill methods and external iteration share one lock. The inner
     * lists of the two nested lists are plain ArrayLists.
     */
    public static class StockUiInfo {
        TradeEntryListItem oneMinKaihuItem;
        List<List<TradeEntryListItem>> contentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        List<TradeEntryData> tradeMenuList = Collections.synchronizedList(new ArrayList<TradeEntryData>());
        List<TradeEntryData> tradeMoreMenuList = Collections.synchronizedList(new ArrayList<TradeEntryData>());
        List<List<TradeEntryData>> pocketBusinessList = Collections.synchronizedList(new ArrayList<List<TradeEntryData>>());
    }

    private final int MSG_GETCONFIG = 0;
    /**
     * Bound to the main Looper, so handleMessage runs on the main thread whatever thread called
     * sendRequest. It handles only MSG_GETCONFIG and does not check msg.what.
     */
    private Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()) {


        @Override
        public void handleMessage(Message msg) {
            final AppConfigUpdater acup = AppConfigUpdater.getInstance();
            // Builds the MD5 URL for the main source, passing true, before handing control to
            // AppConfigUpdater. The callback below can ask for main or standby URLs itself.
            final String tradePAGEConfig_MD5_url = getInstance().getTradeConfigMD5Url(true);
            System.out.println("TKY--> tradePAGEConfig_MD5_url:" +tradePAGEConfig_MD5_url);
            // Each callback method resolves the singleton at call time instead of capturing this
            // instance. A reply that arrives after destroy() therefore acts on a newly created
            // manager.
            acup.requestTradeConfig(tradePAGEConfig_MD5_url, new AppConfigUpdater.TradeConfigCallback() {
                @Override
                public SharedPreferences getConfigSP() {
                    return TradeConfigManager.getInstance().getCofigSP();
                }

                @Override
                public boolean isEnabled() {
                    return TradeConfigManager.getInstance().isTestUrlEnable();
                }

                @Override
                public String getMd5Url(boolean isMainUrl) {
                    return TradeConfigManager.getInstance().getTradeConfigMD5Url(isMainUrl);
                }

                @Override
                public String md5ToConfigUrl(String completeUrl) {
                    return TradeConfigManager.getInstance().md5UrlToConfUrl(completeUrl);
                }

                @Override
                public String getConfigUrl(boolean isMainUrl) {
                    return TradeConfigManager.getInstance().getTradeConfigURL(isMainUrl);
                }


                @Override
                public void saveConfig(String content) {
                    TradeConfigManager.getInstance().saveAndUpdateCurrentConfig(content);
                }

                @Override
                public void setConfigUpdated(boolean isUpdated) {

                }

            });
        }

    };


}
