package com.elveza.emlive.sdk.stock;

import com.elveza.emlive.sdk.ApiHosts;

/**
 * Stock search request: code, type, app type, device id, version, network, ctoken, utoken, in the
 * order StockSearchHelper.buildRequestUrl passes them.
 */
public class StockUrls {
    public static String stockUrlFormat = ApiHosts.sostockHost + "/api/stock/search?code=%s&type=%d&apptype=%s&apuid=%s&appver=%s&network=%s&ctoken=%s&utoken=%s";
}
