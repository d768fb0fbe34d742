/*
 * User subtype that adds a second user id, a flag string and a list of account records, and a
 * clone cast to HkUser. The flag starts empty and the list starts as an empty ArrayList, so
 * neither getter returns null unless a setter was given null.
 */
package com.elveza.service.hk.trade.bean;

import com.elveza.service.trade.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扩展用户对象
 */
public class HkUser extends User implements Serializable, Cloneable {

    private String hsUserId;

    /**
     * 是否有港股实时行情:"0" 无， "1" 有
     */
    private String mSfhqsshq = "";

    /**
     * 港股股东帐号列表
     */
    private List<StockHolderAccount> mHolderList = new ArrayList<>();

    public List<StockHolderAccount> getHkHolderList() {
        return mHolderList;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setHkHolderList(List<StockHolderAccount> mHolderList) {
        this.mHolderList = mHolderList;
    }

    public String getHsUserId() {
        return hsUserId;
    }

    public void setHsUserId(String hsUserId) {
        this.hsUserId = hsUserId;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    @Override
    public Object clone() {
        return (HkUser) super.clone();
    }

}
