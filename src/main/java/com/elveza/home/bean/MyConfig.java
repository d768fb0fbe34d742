/*
 * Holds one entry of the trade or "me" list configuration. parseData reads it from a JSON object:
 * it copies the display text, URLs and colors, normalizes literal "null" strings and turns the
 * bold flag into a boolean. The flag argument (TYPE_TRADE or TYPE_ME) picks the prefix for the log
 * event name, and the remaining methods are plain getters and setters. The class is Serializable,
 * so it can be passed between components.
 */
package com.elveza.home.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MyConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String jumpAppUrl;
    private String jumpWebUrl;
    private String position;
    private int alert;
    private String typeName;
    private String typeSubTitle;
    private boolean isBlod;
    private String subtitilecolor;
    private String titlecolor;
    private String tradeshow;
    private String locationTag;
    private String logevent;
    private String imageUrl;
    private String iconImageUrl;
    /**
     * Values for the flag argument of parseData; each one selects a log event prefix.
     */
    public static final int TYPE_TRADE = 1;
    public static final int TYPE_ME = 2;

    /**
     * A null data object still returns a new instance with every field at its Java default, so
     * this method never returns null.
     */
    public static MyConfig parseData(JSONObject data, int flag) {
        MyConfig model = new MyConfig();
        if (data != null) {
            // Keys read with optString and no default give an empty string when missing; alert
            // falls back to 0.
            model.setTitle(data.optString("title"));
            model.setTypeName(data.optString("typename", ""));
            model.setJumpAppUrl(data.optString("jumpappurl"));
            model.setJumpWebUrl(data.optString("jumpweburl"));
            model.setPosition(data.optString("position"));
            model.setAlert(data.optInt("alert"));
            model.setTradeshow(data.optString("tradeshow"));
            model.setTypeSubTitle(data.optString("subtitle", ""));
            model.setIconImageUrl(data.optString("iconurl", ""));
            model.setImageUrl(data.optString("imageurl", ""));
            // Android's org.json optString returns the literal text "null" for a JSON null value,
            // so these two fields are reset to empty; the "" defaults above keep equals from being
            // called on null.
            if (model.getTypeName().equals("null")) {
                model.setTypeName("");
            }
            if (model.getTypeSubTitle().equals("null")) {
                model.setTypeSubTitle("");
            }
            // Only a value that reads as "1" (the string "1" or the number 1) sets bold; "true", 0
            // or a missing key give false.
            String isShowString = data.optString("bold", "");
            if (isShowString.equals("1")) {
                model.setBlod(true);
            } else {
                model.setBlod(false);
            }
            model.setTitlecolor(data.optString("titleColor"));
            model.setSubtitilecolor(data.optString("subTitleColor"));
            // For example, adname "abc" with TYPE_ME gives "more.abc"; any flag other than the two
            // constants leaves logevent null.
            switch (flag) {
                case TYPE_TRADE:
                    model.setLogevent("trade.list." + data.optString("adname", ""));
                    break;
                case TYPE_ME:
                    model.setLogevent("more." + data.optString("adname", ""));
                    break;
                default:
                    break;
            }
        }
        return model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    /**
     * position is kept as the raw JSON string, not parsed to a number.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeSubTitle() {
        return typeSubTitle;
    }

    public void setTypeSubTitle(String typeSubTitle) {
        this.typeSubTitle = typeSubTitle;
    }

    public void setBlod(boolean isBlod) {
        this.isBlod = isBlod;
    }

    public void setSubtitilecolor(String subtitilecolor) {
        this.subtitilecolor = subtitilecolor;
    }

    public void setTitlecolor(String titlecolor) {
        this.titlecolor = titlecolor;
    }

    public String getTitlecolor() {
        return titlecolor;
    }

    public String getSubtitilecolor() {
        return subtitilecolor;
    }

    /**
     * Returns the value derived from the "bold" key in parseData.
     */
    public boolean isBlod() {
        return isBlod;
    }

    public String getTradeshow() {
        return tradeshow;
    }

    public void setTradeshow(String tradeshow) {
        this.tradeshow = tradeshow;
    }

    /**
     * parseData never sets this, so it stays null until setLocationTag is called.
     */
    public String getLocationTag() {
        return locationTag;
    }

    public void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    public String getLogevent() {
        return logevent;
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }

    /**
     * Filled from the JSON key "iconurl", while getImageUrl comes from "imageurl"; both default to
     * empty.
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String url) {
        this.iconImageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
