/*
 * Holds shared state in a single eagerly created instance that callers reach through
 * getInstance(). It is a plain property bag: each setter replaces one field and each getter
 * returns it, with no validation, copying or change notification. Unset fields read as null, 0 or
 * false. Nothing in the class resets them as a group, so values from an earlier run remain until
 * they are overwritten.
 */
package com.elveza.android.kaihu.common;

import android.content.Intent;

import com.elveza.android.callback.DataListener;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;

import java.util.List;
import java.util.Map;

/**
 * 一次开户流程中的会话数据
 */
public class KaihuSession {
    /**
     * A static flag on the class, separate from the instance state and not touched by any method
     * here.
     */
    public static boolean isDebugMode = false;

    /**
     * Created during class initialisation, so every getInstance() call returns this same object.
     */
    private static final KaihuSession sInstance = new KaihuSession();

    /**
     * Reference fields from here through mTitle start as null, so callers must check them before
     * use.
     */
    private Intent mLaunchIntent;
    private DataListener mCallback;
    private Account mAccount;
    private DynamicInfo mDynamicInfo;
    private SpreadAd mSpreadAd;
    private List<TradeHomePageAdItem> mTradeAds;
    private Map<String, String> mExtraParams;
    private String mChannelId;
    private String mErrorMessage;
    private String mToken;
    private String mPageTag;
    private String mSource;
    private String mLastUrl;
    private String mStatusText;
    private String mTitle;
    /**
     * mStep starts at 0, and the three flags below start as false.
     */
    private int mStep;
    private boolean mNeedRefresh;
    private boolean mReady;
    private boolean mPending;

    /**
     * Private, so getInstance() is the only way to reach the object.
     */
    private KaihuSession() {
    }

    public static KaihuSession getInstance() {
        return sInstance;
    }

    public Intent getLaunchIntent() {
        return mLaunchIntent;
    }

    /**
     * Stores the intent reference as given; no copy is taken.
     */
    public void setLaunchIntent(Intent launchIntent) {
        mLaunchIntent = launchIntent;
    }

    public DataListener getCallback() {
        return mCallback;
    }

    public void setCallback(DataListener callback) {
        mCallback = callback;
    }

    /**
     * Same effect as setCallback(null): it drops the listener reference held here.
     */
    public void clearCallback() {
        mCallback = null;
    }

    public Account getAccount() {
        return mAccount;
    }

    public void setAccount(Account account) {
        mAccount = account;
    }

    public DynamicInfo getDynamicInfo() {
        return mDynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        mDynamicInfo = dynamicInfo;
    }

    public SpreadAd getSpreadAd() {
        return mSpreadAd;
    }

    public void setSpreadAd(SpreadAd spreadAd) {
        mSpreadAd = spreadAd;
    }

    public void setTradeAds(List<TradeHomePageAdItem> tradeAds) {
        mTradeAds = tradeAds;
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    /**
     * The map is stored and returned by reference, so changes a caller makes to it after this call
     * show up in later getExtraParams results.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        mExtraParams = extraParams;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getPageTag() {
        return mPageTag;
    }

    public void setPageTag(String pageTag) {
        mPageTag = pageTag;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getLastUrl() {
        return mLastUrl;
    }

    public void setLastUrl(String lastUrl) {
        mLastUrl = lastUrl;
    }

    public void setStatusText(String statusText) {
        mStatusText = statusText;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    public boolean isReady() {
        return mReady;
    }

    public void setReady(boolean ready) {
        mReady = ready;
    }

    public boolean isPending() {
        return mPending;
    }

    public void setPending(boolean pending) {
        mPending = pending;
    }
}
