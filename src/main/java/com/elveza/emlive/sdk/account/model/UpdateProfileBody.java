/*
 * Profile update body: the two tokens plus display name, introduction, gender, birthday, province
 * and city, each a String. Each field left unset stays null, and with Gson's default settings a
 * null field is left out of the JSON.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileBody {
    @SerializedName("CToken")
    private String cToken;
    @SerializedName("UToken")
    private String uToken;
    @SerializedName("DisplayName")
    private String displayName;
    /**
     * The Java names differ from the JSON keys: introduction goes out as UIntroduce, gender as
     * UGender and birth as UBirthday.
     */
    @SerializedName("UIntroduce")
    private String introduction;
    /**
     * This is a String, while RegisterBody sends UGender as an int, so here the value is quoted in
     * the JSON.
     */
    @SerializedName("UGender")
    private String gender;
    @SerializedName("UBirthday")
    private String birth;
    @SerializedName("UProvince")
    private String province;
    @SerializedName("UCity")
    private String city;

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public void setuToken(String uToken) {
        this.uToken = uToken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
