package com.elveza.home.bean;

/**
 * One area of the app config: where its file lies (url under the config domain) and the md5 that
 * tells whether it changed.
 */
public class AppMainConfigItem {

    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
