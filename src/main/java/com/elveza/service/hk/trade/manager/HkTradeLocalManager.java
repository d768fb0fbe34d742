/*
 * Persists the recently used trade fund accounts in a private SharedPreferences file as one
 * AES-encrypted JSON string of the form {"data":[{userId, userName, isOpenQuickLogin}, ...]},
 * ordered oldest first with the most recent last. Every read decrypts and parses the whole string,
 * and every write rebuilds the array and re-encrypts all of it. Readers return the stored order or
 * the reverse (most recent first) and catch all exceptions, returning null or an empty string on
 * failure. The same file also holds a few plain settings: asset visibility, online-time positions
 * and a WebView loading flag.
 */
package com.elveza.service.hk.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.log.AppLog;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.R;
import com.elveza.service.trade.download.CipherUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HkTradeLocalManager {

    private static final String JSON_KEY_IS_OPEN_QUICK_LOGIN = "isOpenQuickLogin";
    private static final String JSON_KEY_USER_NAME = "userName";
    private static final String JSON_KEY_USER_ID = "userId";
    /** 资产页面金额的默认显示状态 */
    private static final String SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY = "SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY";
    private static final String SPF_KEY_TRADE_FUND_NUMBER = "trade_fund_number";
    private static final String TRADE_SHARE_PREF_FILE = "eastMoney_hk_trade_info";
    public final static byte NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE = 0;

    /**
     * 从SharedPreferences里面获取交易资金账号<br/>
     * 从后向前返回<br/>
     *
     * @return String[]
     */
    public static String[] getTradeFuncNumberArray(Context context) {
        try {
            // Returns null when nothing is stored, the array is empty, or decryption or parsing
            // fails.
            JSONArray jsonArray = getArrayFromLocalFund(getDecryptFund(context));
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] staffNumList = new String[jsonArray.length()];
                int i = 0;
                // i counts up while j counts down, so the result is most recent first: stored [A,
                // B, C] gives [C, B, A].
                for (int j = jsonArray.length() - 1; j >= 0; j--, i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                    staffNumList[i] = jsonObj.getString(JSON_KEY_USER_ID);
                }
                return staffNumList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断用户是否存储过账号
     */
    public static boolean isHasLoginAccount(Context context) {
        String[] fundNumberArray = getTradeFuncNumberArray(context);
        // Also false when decryption or parsing fails, since the reader then returns null.
        return fundNumberArray == null || fundNumberArray.length <= 0 ? false : true;
    }

    /**
     * 获取最近5条资金账号信息，也就是这5条数据保存在内存中维护
     *
     * @return HkUser[]
     */
    public static HkUser[] getLatestFiveTradeFuncNumberArray(Context context) {
        try {
            JSONArray jsonArray = getArrayFromLocalFund(getDecryptFund(context));
            if (jsonArray != null && jsonArray.length() > 0) {
                // 取列表最后的至多5个账号
                int len = Math.min(jsonArray.length(), HkTradeAccountManager.MAX_USER_COUNTS);
                HkUser[] userArray = new HkUser[len];
                for (int i = 0; i < len; i++) {
                    // With length 7 and len 5, i = 0 reads index 2 and i = 4 reads index 6.
                    JSONObject jsonObj = jsonArray.getJSONObject(jsonArray.length() - len + i);
                    userArray[i] = new HkUser();
                    // Key and user id both come from the stored id, so the manager's map is keyed
                    // by fund id.
                    userArray[i].setKey(jsonObj.getString(JSON_KEY_USER_ID));
                    userArray[i].setUserId(jsonObj.getString(JSON_KEY_USER_ID));
                    userArray[i].setKhmc(jsonObj.getString(JSON_KEY_USER_NAME));
                    // A missing quick-login flag reads as false, but a missing userId or userName
                    // throws and the whole method returns null.
                    userArray[i].setmQuickLoginOpen(jsonObj.optBoolean(JSON_KEY_IS_OPEN_QUICK_LOGIN, false));
                    userArray[i].setLoginTimeoutStatus(false);
                    userArray[i].setLoginStatus(false);
                }
                return userArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回客户名字列表，从后向前
     *
     * @return String[]
     */
    public static String[] getTradeFuncKhmcArray(Context context) {
        try {
            JSONArray jsonArray = getArrayFromLocalFund(getDecryptFund(context));
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] khmcList = new String[jsonArray.length()];
                int i = 0;
                // Same reversed order as getTradeFuncNumberArray, so the two arrays line up index
                // by index.
                for (int j = jsonArray.length() - 1; j >= 0; j--, i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                    khmcList[i] = jsonObj.getString(JSON_KEY_USER_NAME);
                }
                return khmcList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回所有资金账号，以“|”分隔
     *
     * @return String
     */
    public static String getTradeFuncNumber(Context context) {
        // Returns "" when nothing is stored or reading fails.
        StringBuffer tradeFuncNumber = new StringBuffer();
        try {
            String encryptTest = getDecryptFund(context);
            if (!TextUtils.isEmpty(encryptTest)) {
                JSONArray jsonArray = getArrayFromLocalFund(encryptTest);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        tradeFuncNumber.append(jsonObj.getString(JSON_KEY_USER_ID));
                        // No trailing separator and no reversal: stored [A, B, C] gives "A|B|C".
                        if (i != jsonArray.length() - 1)
                            tradeFuncNumber.append("|");
                    }
                    AppLog.error("getTradeFuncNumber", jsonArray.length() + ">>>>>");
                    return tradeFuncNumber.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tradeFuncNumber.toString();
    }

    public static void saveFundNumber(Context context, String khmc, String fundId) {
        saveFundNumber(context, khmc, fundId, false);
    }

    /**
     * 加密存储活动的资金账号
     *
     * @param khmc         客户名称
     * @param fundId       资金账号
     * @param isQuickLogin 是否开启快速登录
     */
    public static void saveFundNumber(Context context, String khmc, String fundId, boolean isQuickLogin) {
        try {
            String encryptTest = getDecryptFund(context);
            // getDecryptFund returns "" when no list has been saved yet.
            if (TextUtils.isEmpty(encryptTest)) {
                // 本地没有保存过账号，新建只含当前账号的列表
                JSONObject saveData = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(getSingleFundObject(khmc, fundId, isQuickLogin));
                saveData.put("data", array);
                AppLog.error("saveTradeFuncNumber1", array.length() + ">>>>>");
                encryptAndSaveFund(context, saveData);
            } else {
                // 第一步，从以前保存的账号数据中去掉当前账号
                JSONArray jsonArray = filterFundNum(getArrayFromLocalFund(encryptTest), fundId);
                // 第二步，把当前账号放入链表的最后一个
                jsonArray.put(getSingleFundObject(khmc, fundId, isQuickLogin));
                // 第三步，把最新的链表加密后保存至本地
                JSONObject showData = new JSONObject();
                showData.put("data", jsonArray);
                AppLog.error("saveTradeFuncNumber2", jsonArray.length() + ">>>>>");
                encryptAndSaveFund(context, showData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的资金账号
     *
     * @return 剩余的资金账号，失败时为null
     */
    public static String[] deleteFundNumber(Context context, String number) {
        // Returns the remaining ids oldest first, unlike the reversed readers; null when nothing
        // is stored or on failure.
        try {
            String encryptTest = getDecryptFund(context);
            if (!TextUtils.isEmpty(encryptTest)) {
                JSONArray jsonArray = filterFundNum(getArrayFromLocalFund(encryptTest), number);
                JSONObject showData = new JSONObject();
                showData.put("data", jsonArray);
                encryptAndSaveFund(context, showData);
                String[] staffNumList = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    staffNumList[i] = showData.getJSONArray("data").getJSONObject(i).getString(JSON_KEY_USER_ID);
                }
                return staffNumList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static JSONObject getSingleFundObject(String khmc, String fundId, boolean isQuickLogin) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_KEY_USER_ID, fundId);
        jsonObject.put(JSON_KEY_USER_NAME, khmc);
        jsonObject.put(JSON_KEY_IS_OPEN_QUICK_LOGIN, isQuickLogin);
        return jsonObject;
    }

    /**
     * Null for empty input; malformed JSON throws to the caller's catch.
     */
    private static JSONArray getArrayFromLocalFund(String encryptAccount) throws JSONException {
        if (TextUtils.isEmpty(encryptAccount))
            return null;
        return new JSONObject(encryptAccount).getJSONArray("data");
    }

    private static JSONArray filterFundNum(JSONArray jsonArray, String number) throws JSONException {
        JSONArray destArray = new JSONArray();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jsonObj = jsonArray.getJSONObject(j);
            // Exact string match; every entry with the same id is removed.
            if (!(number.equals(jsonObj.getString(JSON_KEY_USER_ID)))) {
                destArray.put(jsonObj);
            }
        }
        return destArray;
    }

    /**
     * 获取资产页面金额的默认显示状态
     */
    public static boolean getDefaultTradeHomeAssetsVisibilty(Context context) {
        // Defaults to visible when never set.
        return getSharedPreferences(context).getBoolean(SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY, true);
    }

    /**
     * 设置资产页面金额的默认显示状态
     */
    public static void setDefaultTradeHomeAssetsVisibilty(Context context, boolean visibility) {
        // commit writes synchronously on the calling thread.
        getSharedPreferences(context).edit().putBoolean(SPF_KEY_TRADE_HOME_ASSETS_DEFAULT_VISIBILITY, visibility).commit();
    }

    private static String getDecryptFund(Context context) throws Exception {
        // Missing data yields "" without decrypting; the key expression must stay identical to the
        // one in encryptAndSaveFund or saved data cannot be read back.
        String encryptTest = getSharedPreferences(context).getString(SPF_KEY_TRADE_FUND_NUMBER, "");
        if (!TextUtils.isEmpty(encryptTest)) {
            encryptTest = CipherUtil.AesCipher.decryptText(context.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptTest);
        } else {
            encryptTest = "";
        }
        return encryptTest;
    }

    private static void encryptAndSaveFund(Context context, JSONObject jsonObject) throws Exception {
        String encryptTest = CipherUtil.AesCipher.encryptText(context.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", jsonObject.toString());
        getSharedPreferences(context).edit().putString(SPF_KEY_TRADE_FUND_NUMBER, encryptTest).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 通过key取得在线时长选择的列表的position
     */
    public static int getTradeOnlineTimePosition(Context context, String key) {
        // Returns 0 for an empty key or an unset position.
        return !TextUtils.isEmpty(key) ? context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getInt(key, 0) : 0;
    }

    /**
     * 保存用户在线时长选择的列表的position
     */
    public static void saveTradeOnlineTimePosition(Context context, String key, int position) {
        // Empty keys are ignored and nothing is written.
        if (!TextUtils.isEmpty(key))
            context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putInt(key, position).commit();
    }

    /**
     * 保存正在加载WebView的标记
     */
    public static void saveLoadingWebView(Context context) {
        // Stored as a plain boolean in the same file as the encrypted account list.
        context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean("isLoadingWebView", true).commit();
    }

    /**
     * 是否正在加载WebView
     */
    public static boolean isLoadingWebView(Context context) {
        // False when the flag has never been saved.
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE).getBoolean("isLoadingWebView", false);
    }
}
