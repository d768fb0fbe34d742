/*
 * Loads the trade ad configuration JSON and turns it into ad slots: twelve per region, across
 * three regions, plus a separate set of account-opening ads. The JSON comes from the last saved
 * response in shared preferences, or from a bundled asset when nothing is saved. refreshAd posts
 * to a main-looper handler, which requests ads from TradeConfig's middleAdUrl with the current
 * version attached. A response is saved and passed to the base class only when its Status is 0.
 * initData reads Version and Data and fills the AG, HK and USA regions at indices 0, 1 and 2. A
 * static counter allows one request until destroy resets it.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.util.AssetUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.my.TradeHomePageAdItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeAdConfig extends BaseConfigManager {

    /**
     * Tag used for the debug logs written while parsing.
     */
    private final String logTag = getClass().getSimpleName();
    private static TradeAdConfig instance;
    /**
     * Static, so the count is shared by every instance; refreshAd sends only while it is 0, and
     * only destroy sets it back to 0.
     */
    private static int refreshCount = 0;
    /**
     * 上次获取到的广告配置
     */

    private final String lastConfigSpKey = "sp_last_tradeconfig";

    /**
     * Sent as the Version query parameter on each ad request and replaced by initData with the
     * parsed Version; optString gives "" when the key is absent.
     */
    public String version = "0";

    /**
     * Matches the three regions parsed in initData: 0 AG, 1 HK, 2 USA.
     */
    private final int regionCount = 3;

    private final int slotsPerRegion = 12;

    /**
     * Outer index is the region; each inner array is created lazily by parseRegionAds with
     * slotsPerRegion entries, so a region never present in the config stays null.
     */
    private AdSlot[][] adSlots = new AdSlot[regionCount][];

    /**
     * 默认的大陆地区
     */
    private final int defaultRegion = 0;

    //开户广告
    private KaihuAdData kaihuAdData;


    public TradeAdConfig() {

    }

    /**
     * Lazy singleton; synchronized so that only one instance is built and init runs once on it;
     * the handler and its callback always reach the ads through this method.
     */
    public static synchronized TradeAdConfig getInstance() {
        if (null == instance) {
            instance = new TradeAdConfig();
            instance.init();
        }
        return instance;
    }

    /**
     * Runs on the main thread; for example, with version "3" the request URL is middleAdUrl with
     * ?Version=3 appended, and the callback hands the raw response to saveAndUpdateCurrentConfig.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppConfigUpdater.getInstance().requestAdConfig(Uri.parse(TradeConfig.getInstance().middleAdUrl).buildUpon().appendQueryParameter("Version", TradeAdConfig.getInstance().version).build().toString(), new AppConfigUpdater.AdConfigListener() {
                @Override
                public void onAdConfigLoaded(String jstr) {
                    TradeAdConfig.getInstance().saveAndUpdateCurrentConfig(jstr);
                }
            });
        }
    };

    /**
     * Only the first call after start or after destroy sends; removeMessages drops any pending
     * message so no more than one request is queued.
     */
    public void refreshAd() {
        if (refreshCount < 1) {
            refreshCount++;
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected String getLastConfigStr() {
        // Prefers the last response that passed isStatusOk; an empty or missing value falls back
        // to the bundled default asset.
        String jstr = mCofigSP.getString(lastConfigSpKey, "");
        if (TextUtils.isEmpty(jstr)) {
            jstr = AssetUtil.readText("default_trade_middle_ad_config_6_5.txt");
        }
        return jstr;
    }

    /**
     * 判断返回的配置数据返回码是否表示成功
     */
    private boolean isStatusOk(String jstr) {
        // Stays false when the text is not valid JSON or when Status is non-zero; optInt yields 0
        // for a missing Status, so a body without Status counts as OK.
        boolean result = false;
        try {
            JSONObject jo = new JSONObject(jstr);
            int status = jo.optInt("Status");
            if (status == 0) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void saveAndUpdateCurrentConfig(String jstr) {
        if (isStatusOk(jstr)) {
            // Storing only OK responses keeps the last good config in place after a failed
            // request; commit writes synchronously before the base class is updated.
            mCofigSP.edit().remove(lastConfigSpKey).putString(lastConfigSpKey, jstr).commit();
            super.saveAndUpdateCurrentConfig(jstr);
        }
    }


    @Override
    protected void initData(String configStr, boolean isLocalCon) {
        try {

            AppLog.debug(logTag, "initData----configStr=" + configStr);
            JSONObject jo = new JSONObject(configStr);
            version = jo.optString("Version");
            JSONObject data = jo.optJSONObject("Data");

            // When Data is missing, every slot keeps what it held from the previous parse.
            if (data != null) {
                JSONObject AGData = data.optJSONObject("AG");
                // A region whose object is absent is skipped inside parseRegionAds, so its earlier
                // slots survive.
                parseRegionAds(AGData, 0);

                JSONObject HKData = data.optJSONObject("HK");
                parseRegionAds(HKData, 1);

                JSONObject USAData = data.optJSONObject("USA");
                parseRegionAds(USAData, 2);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * region indexes adSlots directly, so callers pass only 0, 1 or 2.
     */
    private void parseRegionAds(JSONObject regionJo, int region) {
        if (regionJo != null) {
            //多地区广告
            if (adSlots[region] == null) {
                // Allocated once per region and reused on later parses, so getAdSlot callers see
                // the same array.
                adSlots[region] = new AdSlot[slotsPerRegion];
            }

            //交易首页
            parseAdSlot(regionJo.optJSONArray("Home_Midd_Marquee"), adSlots[region], 0);
            // Each key maps to a fixed slot index; getAdSlot callers rely on these numbers, so
            // reordering them changes which ads appear where.
            parseAdSlot(regionJo.optJSONArray("Home_Bottom_Pics"), adSlots[region], 1);
            parseAdSlot(regionJo.optJSONArray("Home_Top_Pics"), adSlots[region], 2);

            //开户模块广告
            parseAdSlot(regionJo.optJSONArray("Open_Account_Flow_Pics"), adSlots[region], 3);
            parseAdSlot(regionJo.optJSONArray("Open_Account_Audit_Top_Word"), adSlots[region], 4);
            parseAdSlot(regionJo.optJSONArray("Open_Account_Audit_Bottom_Pics"), adSlots[region], 5);
            parseAdSlot(regionJo.optJSONArray("Open_Account_Finish_Top_Word"), adSlots[region], 6);
            parseAdSlot(regionJo.optJSONArray("Open_Account_Finish_Bottom_Pics"), adSlots[region], 7);

            //三方交易的底部广告
            parseAdSlot(regionJo.optJSONArray("App_ThreeParty_Pics"), adSlots[region], 8);

            //A股登录页广告
            parseAdSlot(regionJo.optJSONArray("Trade_Login_Pictures"), adSlots[region], 9);
            parseAdSlot(regionJo.optJSONArray("Trade_Login_Top_Pics"), adSlots[region], 10);
            parseAdSlot(regionJo.optJSONArray("Trade_Login_Mid_Word"), adSlots[region], 11);

            //开户广告
            if (region == 0) {
                // Account-opening ads are read only for region 0; both arrays must be present or
                // parseKaihuAds drops the data.
                parseKaihuAds(regionJo.optJSONArray("Home_Word"), regionJo.optJSONArray("APP_ACCOUNT_SHARE"));
            }
        }

    }

    /**
     * Rebuilds one slot from ja in place; an out-of-range index does nothing, and a missing array
     * empties the slot and sets it to null so getAdSlot returns null.
     */
    private void parseAdSlot(JSONArray ja, AdSlot[] ads, int index) {
        if (ads == null || ads.length <= index || index < 0)
            return;
        if (ja == null) {
            if (ads[index] != null) {
                ads[index].marqueeAds.clear();
                ads[index].multiAds.clear();
                ads[index].topAd = null;
                ads[index] = null;
            }
            return;
        }
        AppLog.debug(logTag, "parseAd ja=" + ja.toString() + ",index=" + index);
        if (ads[index] == null) {
            ads[index] = new AdSlot();
        } else {
            ads[index].marqueeAds.clear();
            ads[index].multiAds.clear();
            ads[index].topAd = null;

        }
        // Type "1" sets topAd (the last one wins) and type "2" is appended to multiAds; other
        // types are ignored. adType follows the last matching item: types 2 then 1 give 2, types 1
        // then 2 give 1. marqueeAds is only cleared here.
        Gson gson = new Gson();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item = ja.optJSONObject(i);
            TradeHomePageAdItem ad = gson.fromJson(item.toString(), TradeHomePageAdItem.class);

            if ("1".equals(ad.mType)) {
                //顶部广告
                ads[index].topAd = ad;
                ads[index].adType = 2;
            } else if ("2".equals(ad.mType)) {
                ads[index].multiAds.add(ad);
                ads[index].adType = 1;
            }
        }
    }

    /**
     * Returns null when either index is out of range or the slot was never filled or was cleared.
     */
    public AdSlot getAdSlot(int region, int slotIndex) {
        if (adSlots == null || adSlots.length <= region || region < 0)
            return null;
        if (adSlots[region] != null && adSlots[region].length > slotIndex && slotIndex >= 0) {
            return adSlots[region][slotIndex];
        }
        return null;
    }

    private void parseKaihuAds(JSONArray ja, JSONArray jaNew) {

        // If either array is missing, the whole account-opening set is dropped and getKaihuAdData
        // returns null.
        if (ja == null || jaNew == null) {
            if (kaihuAdData != null) {
                kaihuAdData.adList.clear();
                kaihuAdData.singleAd = null;
                kaihuAdData = null;
            }
            return;
        }

        AppLog.debug(logTag, "parseKaihuAdUi ja=" + ja.toString() + ",jaNew=" + jaNew.toString());
        if (kaihuAdData == null) {
            kaihuAdData = new KaihuAdData();
        } else {
            kaihuAdData.adList.clear();
            kaihuAdData.singleAd = null;
        }
        Gson gson = new Gson();
        // Every Home_Word entry is appended to adList in order.
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item = ja.optJSONObject(i);
            TradeHomePageAdItem ad = gson.fromJson(item.toString(), TradeHomePageAdItem.class);

            kaihuAdData.adList.add(ad);
        }

        // singleAd is set only when APP_ACCOUNT_SHARE holds exactly one item; any other length
        // leaves it null after the reset above.
        if (jaNew.length() == 1) {
            for (int i = 0; i < jaNew.length(); i++) {
                JSONObject item = jaNew.optJSONObject(i);
                TradeHomePageAdItem ad = gson.fromJson(item.toString(), TradeHomePageAdItem.class);
                kaihuAdData.singleAd = ad;
            }

        }
    }

    public KaihuAdData getKaihuAdData() {
        return kaihuAdData;
    }


    public AdSlot getTopAdSlot() {
        // Region 0, slot 8 is filled from App_ThreeParty_Pics in parseRegionAds.
        return getAdSlot(defaultRegion, 8);
    }

    @Override
    public void destroy() {
        // Resets only the refresh counter; the singleton and its parsed ads stay in memory.
        refreshCount = 0;
    }

    /**
     * 开户广告数据
     */
    public static class KaihuAdData {

        /**
         * 四合一模式
         */
        public ArrayList<TradeHomePageAdItem> adList = new ArrayList<>();

        /**
         * 单张图片模式
         */
        public TradeHomePageAdItem singleAd;

    }

    /**
     * Holds one slot's parsed ads; parseAdSlot reuses the same object across parses and clears it
     * first.
     */
    public static class AdSlot {
        //顶部广告
        public TradeHomePageAdItem topAd;
        //横屏滚动广告
        public ArrayList<TradeHomePageAdItem> marqueeAds = new ArrayList<>();
        //多图
        public ArrayList<TradeHomePageAdItem> multiAds = new ArrayList<>();

        /**
         * 0:未初始化
         * 1:有 多图广告
         * 2:有 顶部广告
         */
        public int adType = 0;

    }

}
