/*
 * Singleton DataListener that saves four trade URLs from a received JSON object into
 * TradeSettings.
 */
package com.elveza.android.berlin.provider;

import com.elveza.android.util.AppContext;
import com.elveza.callback.DataListener;
import com.elveza.trade.TradeSettings;

import org.json.JSONObject;

public class DataListenerImpl implements DataListener {

    private static volatile DataListenerImpl instance;

    public static DataListenerImpl getInstance() {
        if (instance == null) {
            synchronized (DataListenerImpl.class) {
                if (instance == null) {
                    instance = new DataListenerImpl();
                }
            }
        }
        return instance;
    }

    private DataListenerImpl() {
    }

    @Override
    public void onData(JSONObject jsonObject) {
        // A null object is ignored; missing keys yield empty strings from optString instead of
        // throwing, and are saved as such.
        if (jsonObject != null) {
            TradeSettings.saveTradeUrls(AppContext.getAppContext(), jsonObject.optString("txTradeUrl"), jsonObject.optString("txTradeQuickBuyUrl"), jsonObject.optString("txTradeQuickSellUrl"), jsonObject.optString("EMTradeUrl"));
        }
    }
}
