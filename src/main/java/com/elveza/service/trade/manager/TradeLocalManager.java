/*
 * Reads the recently used trade fund accounts from a private SharedPreferences file, where they
 * are stored as encrypted JSON. getDecryptFund loads and decrypts the stored text,
 * getArrayFromLocalFund parses its "data" array, and the public methods turn that array into
 * account ids (newest first) or into User objects for the last five entries. Each public method
 * catches any decryption or parsing failure and then returns null.
 */
package com.elveza.service.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.R;
import com.elveza.service.trade.download.CipherUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recently used fund accounts kept in SharedPreferences as encrypted JSON of the form
 * {"data":[{userId,userName,isOpenQuickLogin}]}. The list runs oldest to newest, with the newest
 * last.
 */
public class TradeLocalManager {

    /** 内存中维护的最近账号数 */
    private static final int MAX_USER_COUNTS = 5;

    private static final String JSON_KEY_IS_OPEN_QUICK_LOGIN = "isOpenQuickLogin";
    private static final String JSON_KEY_USER_NAME = "userName";
    private static final String JSON_KEY_USER_ID = "userId";
    /**
     * The encrypted list is stored under this key, in the file named by TRADE_SHARE_PREF_FILE.
     */
    private static final String SPF_KEY_TRADE_FUND_NUMBER = "trade_fund_number";
    private static final String TRADE_SHARE_PREF_FILE = "eastMoney_trade_info";

    /**
     * 从SharedPreferences里面获取交易资金账号<br/>
     * 从后向前返回<br/>
     *
     * @return String[]
     */
    public static String[] getTradeFuncNumberArray(Context context) {
        try {
            JSONArray jsonArray = getArrayFromLocalFund(getDecryptFund(context));
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] staffNumList = new String[jsonArray.length()];
                int i = 0;
                // Walks the array from its last element to its first, so the newest account comes
                // first: a stored list [a, b, c] gives {"c", "b", "a"}.
                for (int j = jsonArray.length() - 1; j >= 0; j--, i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                    // getString throws when an entry has no userId, so one bad entry makes the
                    // whole method return null rather than a partial array.
                    staffNumList[i] = jsonObj.getString(JSON_KEY_USER_ID);
                }
                return staffNumList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty array, stands for no stored text, an empty list and any failure
        // alike.
        return null;
    }

    /**
     * 判断用户是否存储过账号
     */
    public static boolean isHasLoginAccount(Context context) {
        String[] fundNumberArray = getTradeFuncNumberArray(context);
        // A decryption or parse failure also counts as no stored account.
        return fundNumberArray == null || fundNumberArray.length <= 0 ? false : true;
    }

    /**
     * 获取最近5条资金账号信息，也就是这5条数据保存在内存中维护
     *
     * @return User[]
     */
    public static User[] getLatestFiveTradeFuncNumberArray(Context context) {
        try {
            JSONArray jsonArray = getArrayFromLocalFund(getDecryptFund(context));
            if (jsonArray != null && jsonArray.length() > 0) {
                // 取列表最后的至多5个账号
                int len = Math.min(jsonArray.length(), MAX_USER_COUNTS);
                User[] userArray = new User[len];
                for (int i = 0; i < len; i++) {
                    // Takes the last len entries and keeps their stored order: with 7 entries, len
                    // is 5, so i = 0 reads index 2 and i = 4 reads index 6.
                    JSONObject jsonObj = jsonArray.getJSONObject(jsonArray.length() - len + i);
                    userArray[i] = new User();
                    userArray[i].setKey(jsonObj.getString(JSON_KEY_USER_ID));
                    userArray[i].setUserId(jsonObj.getString(JSON_KEY_USER_ID));
                    userArray[i].setKhmc(jsonObj.getString(JSON_KEY_USER_NAME));
                    // The quick-login flag may be missing and defaults to false, while a missing
                    // id or name throws.
                    userArray[i].setmQuickLoginOpen(jsonObj.optBoolean(JSON_KEY_IS_OPEN_QUICK_LOGIN, false));
                    // Every loaded account starts out as not logged in and not timed out.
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

    private static JSONArray getArrayFromLocalFund(String encryptAccount) throws JSONException {
        // Empty text gives null, which the callers treat as no accounts, while text without a
        // "data" array throws JSONException.
        if (TextUtils.isEmpty(encryptAccount))
            return null;
        return new JSONObject(encryptAccount).getJSONArray("data");
    }

    private static String getDecryptFund(Context context) throws Exception {
        String encryptTest = getSharedPreferences(context).getString(SPF_KEY_TRADE_FUND_NUMBER, "");
        // An empty stored value skips decryption; any exception from decryptText reaches the
        // callers' catch.
        if (!TextUtils.isEmpty(encryptTest)) {
            // Same key expression as HkTradeLocalManager uses for its stored list.
            encryptTest = CipherUtil.AesCipher.decryptText(context.getString(R.string.eastmoney_pehaha) + "KEY_SUFFIX_PLACEHOLDER", encryptTest);
        } else {
            encryptTest = "";
        }
        return encryptTest;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
    }
}
