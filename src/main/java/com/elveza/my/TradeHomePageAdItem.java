package com.elveza.my;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An ad of the trade home and account-opening pages, as the trade config lists it. mType "1" is a
 * top ad and "2" one of several.
 */
public class TradeHomePageAdItem implements Serializable {

    @SerializedName("TYPE")
    public String mType;
    @SerializedName("PICURL")
    public String mPicUrl;
    @SerializedName("TEXT")
    public String mText;
    @SerializedName("ADPREFIX")
    public String mAdPrefix;
    @SerializedName("LINKTYPE")
    public String mLinkType;
    @SerializedName("LINKURL")
    public String mLinkUrl;
    @SerializedName("BGCOLOR")
    public String mBgColor;
    @SerializedName("SORTNUM")
    public String mSortNum;
}
