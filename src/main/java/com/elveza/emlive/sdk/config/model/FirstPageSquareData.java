/*
 * Holds display data for one first-page square tile: background and icon image URLs, a title and
 * description lines. getData builds a fixed list of four tiles in a set order and sets only each
 * title, so both image URLs and descList stay null on every tile it returns.
 */
package com.elveza.emlive.sdk.config.model;

import java.util.ArrayList;
import java.util.List;

public class FirstPageSquareData {
    private String backImgUrl;
    private String iconImgUrl;
    private String themeTitle;
    private String[] descList;

    /**
     * Each call builds a new ArrayList of new objects, so a caller can change the result without
     * affecting later calls.
     */
    public static List<FirstPageSquareData> getData() {
        List<FirstPageSquareData> list = new ArrayList<>();
        FirstPageSquareData data = new FirstPageSquareData();

        data.setThemeTitle("找茬大冒险");
        list.add(data);

        // A new instance is needed before each add. Reusing data would put one object in the list
        // four times, and all four tiles would show the last title.
        data = new FirstPageSquareData();
        data.setThemeTitle("闪聊");
        list.add(data);

        data = new FirstPageSquareData();
        data.setThemeTitle("附近视频");
        list.add(data);

        data = new FirstPageSquareData();
        data.setThemeTitle("赞赞");
        list.add(data);

        return list;
    }

    public String getBackImgUrl() {
        return backImgUrl;
    }

    public void setBackImgUrl(String backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public String[] getDescList() {
        return descList;
    }

    public void setDescList(String[] descList) {
        this.descList = descList;
    }
}
