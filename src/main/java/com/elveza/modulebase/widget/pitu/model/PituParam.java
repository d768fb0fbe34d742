/*
 * Holds one set of live beauty-effect settings: two integer levels and three string ids for
 * sticker, filter and background. newInstance builds one with the constructor defaults, then
 * replaces only the two levels with values from the preference store.
 */
package com.elveza.modulebase.widget.pitu.model;

import com.elveza.android.util.PrefUtil;

/**
 * des:pitu param
 */

public class PituParam {
    private int mMakeUpIndex;   //美颜
    private int mWhiteIndex;    //美白
    private String mPasterId; //贴纸id
    private String mFilterName; //滤镜name
    private String mGreenId; //背景id

    /**
     * Use this rather than the bare constructor to get persisted levels; the string ids keep their
     * defaults either way.
     */
    public static PituParam newInstance() {
        PituParam pituParam = new PituParam();
        pituParam.updateBeautyFromCache();
        return pituParam;
    }

    public PituParam() {
        mMakeUpIndex = 7;
        mWhiteIndex = 5;
        mPasterId = "video_none";
        mFilterName = "原图";
        mGreenId = "green_none";
    }

    public void updateBeautyFromCache() {    //初始化的时候使用
        // These keys are the ones BeautySelectView writes on every seek-bar change. The fallbacks
        // 7 and 5 equal the constructor defaults, so an empty store leaves the levels unchanged.
        int beauty = PrefUtil.getInt("beauty_select_index",7);
        int white = PrefUtil.getInt("white_select_index",5);
        setMakeUpIndex(beauty);
        setWhiteIndex(white);
    }

    public int getMakeUpIndex() {
        return mMakeUpIndex;
    }

    public void setMakeUpIndex(int makeUpIndex) {
        mMakeUpIndex = makeUpIndex;
    }

    public int getWhiteIndex() {
        return mWhiteIndex;
    }

    public void setWhiteIndex(int whiteIndex) {
        mWhiteIndex = whiteIndex;
    }

    public String getPasterId() {
        return mPasterId;
    }

    public void setPasterId(String pasterId) {
        this.mPasterId = pasterId;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        this.mFilterName = filterName;
    }

    public String getGreenId() {
        return mGreenId;
    }

    public void setGreenId(String greenId) {
        this.mGreenId = greenId;
    }
}
