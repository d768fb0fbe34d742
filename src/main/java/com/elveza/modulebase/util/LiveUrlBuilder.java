package com.elveza.modulebase.util;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.stock.StockPageUrls;

/**
 * Builds the urls of the web pages opened from a live room.
 */
public class LiveUrlBuilder {

    private static final LiveUrlBuilder INSTANCE = new LiveUrlBuilder();

    public static LiveUrlBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * The quote page of a stock, opened from the room with the given id. The arguments follow
     * the placeholders of StockPageUrls.stockPageUrlFormat; without an account both tokens are
     * empty.
     */
    public String buildStockUrl(String stockCode, int roomId) {
        Account account = AccountManager.getAccount2();
        String ctoken = "";
        String utoken = "";
        if (account != null) {
            ctoken = account.getCtoken();
            utoken = account.getUtoken();
        }
        return String.format(StockPageUrls.stockPageUrlFormat, stockCode, roomId, "Android", DeviceIdUtil.getDeviceId(),
                VersionUtil.getVersionName(), NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString(), ctoken, utoken);
    }
}
