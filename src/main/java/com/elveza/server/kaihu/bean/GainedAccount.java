/*
 * Carries a fund code and a customer name, filled from JSON keys FundCode and CustName per the
 * Gson annotations, and passed between Android components as a Parcelable.
 */
package com.elveza.server.kaihu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GainedAccount implements Parcelable {

    @SerializedName("FundCode")
    private String mFundCode;
    @SerializedName("CustName")
    private String mCustName;

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the fund code first and the name second; readAccount must read them back in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFundCode);
        dest.writeString(mCustName);
    }

    /**
     * Declared with the raw Creator type, so createFromParcel and newArray return Object and
     * Object[] instead of GainedAccount types.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){

        @Override
        public Object createFromParcel(Parcel source) {
            return readAccount(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newAccountArray(size);
        }

        public GainedAccount readAccount(Parcel in){
            // Java evaluates arguments left to right, so the first readString fills the fund code,
            // matching the order writeToParcel used.
            return new GainedAccount(in.readString(),in.readString());
        }

        public GainedAccount[] newAccountArray(int size){
            return new GainedAccount[size];
        }
    };

    public String getmFundCode() {
        return mFundCode;
    }

    public String getmCustName() {
        return mCustName;
    }

    /**
     * Only the parcel reader uses this constructor; other code gets the public no-argument one,
     * which leaves both fields null.
     */
    private GainedAccount(String mFundCode, String mCustName) {
        this.mFundCode = mFundCode;
        this.mCustName = mCustName;
    }
    public GainedAccount(){}
}
