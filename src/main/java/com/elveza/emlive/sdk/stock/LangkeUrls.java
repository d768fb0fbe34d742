/*
 * Holds a URL template with eight %s slots, filled in order by String.format.
 */
package com.elveza.emlive.sdk.stock;

public class LangkeUrls {
    public static String langkeUrlFormat = "http://m2.quote.example/h5stock/langke/%s.html?channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";
}
