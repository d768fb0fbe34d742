/*
 * Plain holder for one trade entry menu item, built from a JSON object by parseData. Only the menu
 * name and link URL have getters here; the other fields are filled through setters.
 */
package com.elveza.my;

import org.json.JSONObject;

/**
 * 交易入口数据
 * 由MENUNAME菜单名称，LINKTYPE链接类型，LINKURL链接地址，
 * ICONURL图标网址，RIGHTICONURL角标网址，ISLOGIN是否登录，
 * ISHIDE是否隐藏，TEXT文字，IMPORTTEXT说明文字解析而来
 */

public class TradeEntryData {
    private String menuName;
    private String linkType;
    private String linkUrl;
    private String iconUrl;
    private String cornerUrl;
    private String hide;
    private String text;
    private CharSequence importText;
    private String isLogin;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = cornerUrl;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImportText(CharSequence importText) {
        this.importText = importText;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Never returns null. With a null object every field stays null; otherwise each key is read
     * with optString, so a missing key yields an empty string and a non-string value becomes its
     * string form, e.g. a numeric ISLOGIN of 1 is stored as "1".
     */
    public static TradeEntryData parseData(JSONObject object) {
        TradeEntryData item = new TradeEntryData();
        if (object != null) {
            item.setMenuName(object.optString("MENUNAME", ""));
            item.setLinkType(object.optString("LINKTYPE", ""));
            item.setLinkUrl(object.optString("LINKURL", ""));
            item.setIconUrl(object.optString("ICONURL", ""));
            item.setCornerUrl(object.optString("RIGHTICONURL", ""));
            item.setIsLogin(object.optString("ISLOGIN", ""));
            item.setHide(object.optString("ISHIDE", ""));
            item.setText(object.optString("TEXT", ""));
            // The string goes into a CharSequence field, so styled text can be set through
            // setImportText instead.
            item.setImportText(object.optString("IMPORTTEXT", ""));
        }
        return item;
    }
}
