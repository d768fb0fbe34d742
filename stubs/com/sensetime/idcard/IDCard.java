// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): an identity card's fields.
package com.sensetime.idcard;

import com.sensetime.card.Card;

/**
 * Holds a scanned identity card's side and text fields exactly as set; the side starts as FRONT
 * and every text field stays null until its setter runs.
 */
public class IDCard extends Card {

    public enum Side {
        FRONT, BACK
    }

    private Side mSide = Side.FRONT;
    private String mName;
    private String mSex;
    private String mNation;
    private String mDate;
    private String mAddress;
    private String mId;
    private String mAuthority;
    private String mValidity;

    public Side getSide() {
        return mSide;
    }

    public void setSide(Side side) {
        mSide = side;
    }

    public String getStrName() {
        return mName;
    }

    public void setStrName(String name) {
        mName = name;
    }

    public String getStrSex() {
        return mSex;
    }

    public void setStrSex(String sex) {
        mSex = sex;
    }

    public String getStrNation() {
        return mNation;
    }

    public void setStrNation(String nation) {
        mNation = nation;
    }

    public String getStrDate() {
        return mDate;
    }

    public void setStrDate(String date) {
        mDate = date;
    }

    public String getStrAddress() {
        return mAddress;
    }

    public void setStrAddress(String address) {
        mAddress = address;
    }

    public String getStrID() {
        return mId;
    }

    public void setStrID(String id) {
        mId = id;
    }

    public String getStrAuthority() {
        return mAuthority;
    }

    public void setStrAuthority(String authority) {
        mAuthority = authority;
    }

    public String getStrValidity() {
        return mValidity;
    }

    public void setStrValidity(String validity) {
        mValidity = validity;
    }
}
