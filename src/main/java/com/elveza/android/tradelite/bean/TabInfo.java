package com.elveza.android.tradelite.bean;

/**
 * One tab of the bottom menu.
 */
public class TabInfo {
    public String title;
    public String jumpUrl;
    public String imageUrl1;
    public String imageUrl2;
}
