/*
 * Serializable Gson model of one trade entry: a numeric id, a hide flag kept as a string, a link
 * URL, and the JSON "text" value stored in mMenuName.
 */
package com.elveza.android.trade.network;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TradeEntryTypeBean implements Serializable
{
    /** id */
    @SerializedName("id")
    public int id;

    /** 是否隐藏 */
    @SerializedName("hide")
    public String mHide;

    /** 链接地址 */
    @SerializedName("link_url")
    public String mLinkUrl;

    /** 文字描述 */
    @SerializedName("text")
    public String mMenuName;

}
