package com.elveza.emlive.sdk.im;

/**
 * Im api config
 */
public final class ImApiConfig {

    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String baseUrl = "https://imapi.lvb.example";

}
