/*
 * Serializable list item for a trade entry menu. Its JSON-backed fields mirror TradeEntryData;
 * label, subtitle, alert count, active and bold flags, location tag, log event and two image URLs
 * are filled only through setters, apart from the subtitle that parseData seeds. parseData builds
 * an item from JSON, and copyObject makes a new item carrying the JSON-backed fields plus the
 * subtitle.
 */
package com.elveza.my;

import java.io.Serializable;

import org.json.JSONObject;

public class TradeEntryListItem implements Serializable {
    private String mMenuName; //菜单名字
    private String mLinkType; //使用type判断item类型
    private String mLinkUrl; //按钮网址
    private String mIconUrl; //图标网址
    private String mCornerUrl; //角标网址
    private String mIsLogin; //区分登录与未登录
    private String mHide;
    private String mText;
    private CharSequence mImportText;

    private String typeName;
    private String typeSubTitle;
    /**
     * Defaults to 0 and is neither read from JSON nor carried over by copyObject.
     */
    private int alert;
    private boolean isAct;

    /**
     * Never returns null. A null object leaves every field at its default (null strings, 0, false)
     * and skips the subtitle step; otherwise a missing key becomes an empty string.
     */
    public static TradeEntryListItem parseData(JSONObject object) {
        TradeEntryListItem item = new TradeEntryListItem();
        if (object != null) {
            item.setmMenuName(object.optString("MENUNAME", ""));
            item.setmLinkType(object.optString("LINKTYPE", ""));
            item.setmLinkUrl(object.optString("LINKURL", ""));
            item.setmIconUrl(object.optString("ICONURL", ""));
            item.setmCornerUrl(object.optString("RIGHTICONURL", ""));
            item.setmIsLogin(object.optString("ISLOGIN", ""));
            item.setmHide(object.optString("ISHIDE", ""));
            item.setmText(object.optString("TEXT", ""));
            item.setmImportText(object.optString("IMPORTTEXT", ""));
            // Has to follow setmImportText, so the subtitle starts equal to the explanatory text;
            // a missing IMPORTTEXT gives an empty subtitle rather than null.
            item.setTypeSubTitle(item.getmImportText().toString());
        }
        return item;
    }

    /**
     * Copies the nine JSON-backed fields and typeSubTitle only. Label, alert, active flag,
     * location tag, log event, both image URLs and the bold flag stay at their defaults in the
     * copy. A null argument throws NullPointerException, and each field is assigned by reference,
     * so the copy shares the same String and CharSequence instances.
     */
    public static TradeEntryListItem copyObject(TradeEntryListItem m) {
        TradeEntryListItem item = new TradeEntryListItem();
        item.setmMenuName(m.getmMenuName());
        item.setmLinkType(m.getmLinkType());
        item.setmLinkUrl(m.getmLinkUrl());
        item.setmIconUrl(m.getmIconUrl());
        item.setmCornerUrl(m.getmCornerUrl());
        item.setmIsLogin(m.getmIsLogin());
        item.setmHide(m.getmHide());
        item.setmText(m.getmText());
        item.setmImportText(m.getmImportText());

        item.setTypeSubTitle(m.getTypeSubTitle());
        return item;
    }

    public String getmIsLogin() {
        return mIsLogin;
    }

    public void setmIsLogin(String mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    /**
     * Stays false until setIsAct is called, because neither parseData nor copyObject sets it.
     */
    public boolean getIsAct() {
        return isAct;
    }

    public void setIsAct(boolean act) {
        isAct = act;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    /**
     * Both label accessors use the typeName field, so getLabel and setLabel read and write that
     * one value.
     */
    public String getLabel() {
        return typeName;
    }

    public void setLabel(String label) {
        this.typeName = label;
    }

    public String getTypeSubTitle() {
        return typeSubTitle;
    }

    public void setTypeSubTitle(String typeSubTitle) {
        this.typeSubTitle = typeSubTitle;
    }

    private String locationTag;

    public String getLocationTag() {
        return locationTag;
    }

    public void setLocationTag(String locationTag) {
        this.locationTag = locationTag;
    }

    private String logevent;

    public String getLogevent() {
        return logevent;
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }

    private String iconImageUrl;
    private String imageUrl;

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String imageUrl) {
        this.iconImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public void setmMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }

    public String getmLinkType() {
        return mLinkType;
    }

    public void setmLinkType(String mLinkType) {
        this.mLinkType = mLinkType;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public void setmLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getmCornerUrl() {
        return mCornerUrl;
    }

    public void setmCornerUrl(String mCornerUrl) {
        this.mCornerUrl = mCornerUrl;
    }

    public String getmHide() {
        return mHide;
    }

    public void setmHide(String mHide) {
        this.mHide = mHide;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public CharSequence getmImportText() {
        return mImportText;
    }

    public void setmImportText(CharSequence mImportText) {
        this.mImportText = mImportText;
    }

    /**
     * Defaults to false and is not filled by parseData or carried by copyObject.
     */
    private boolean isBlod;

    public void setBlod(boolean isBlod) {
        this.isBlod = isBlod;
    }

    public boolean isBlod() {
        return isBlod;
    }
}
