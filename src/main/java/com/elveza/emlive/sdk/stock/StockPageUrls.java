package com.elveza.emlive.sdk.stock;

/**
 * Stock quote page: stock code, channel id, plat, device id, version, network, ctoken, utoken.
 * EnvironmentSwitch repoints it for the test environment.
 */
public class StockPageUrls {
    public static String stockPageUrlFormat = "https://m2.quote.example/h5stock/app/%s.html?channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";
}
