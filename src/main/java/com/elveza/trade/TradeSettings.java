/*
 * Stores trade-related strings in a private SharedPreferences file: four trade URLs exactly as
 * given, and a mobile value that is encrypted before it is stored. Both writers use commit, so
 * each write finishes synchronously before the method returns.
 */
package com.elveza.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.CryptoUtils;
import com.elveza.android.util.log.AppLog;

public class TradeSettings {

    private static String tongxinTradeUrl = "";
    private static String tongxinQuickBuyUrl = "";
    private static String tongxinQuickSellUrl = "";
    private static String eastmoneyTradeUrl = "";


    public static void saveTradeUrls(Context context, String tongxinTradeUrl, String tongxinQuickBuyUrl,String tongxinQuickSellUrl, String eastmoneyTradeUrl){
        SharedPreferences preferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        // All four keys go through one editor and one commit, so they are stored together. A null
        // value removes its key instead of storing it.
        preferences.edit().putString("key_tongxin_trade_url", tongxinTradeUrl).putString("key_tongxin_trade_quick_buy_url", tongxinQuickBuyUrl).putString("key_tongxin_trade_quick_sell_url", tongxinQuickSellUrl).putString("key_eastmoney_trade_url", eastmoneyTradeUrl).commit();
    }

    /**
     * 保存交易密文数据
     * @param context
     * @param content
     */
    public static void saveTradeMobile(Context context, String content){
        try {

            // Only a masked placeholder is logged here, never the plain value.
            AppLog.debug("saveTradeMobileSecret", "mobile=***");
            // Null or empty content returns early and leaves any value stored earlier untouched.
            if(TextUtils.isEmpty(content))
                return;
            SharedPreferences preferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String mobile = CryptoUtils.Encryptor.encrypt("", content);
            preferences.edit().putString("H5_TRADE_MOBILE_KEY", mobile).commit();
            AppLog.debug("saveTradeMobileSecret", "mobile encrpt=" + mobile );
        } catch (Exception e){
            // Any failure in encryption or storage is logged and swallowed, so the caller cannot
            // tell whether the value was saved.
            AppLog.error("saveTradeMobileSecret",   e.toString() + ">>>>>");
        }
    }
}
