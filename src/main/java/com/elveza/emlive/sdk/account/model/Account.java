/*
 * Account model that Gson fills from the passport server's JSON keys, and that the ORM stores as a
 * TableEntry in the table named by @Table. Most fields have a getter and a setter. apiContext,
 * needInit and needRegister have only getters, so they change only through deserialization.
 * isLogin has no @SerializedName, and Gson would match it only under its own field name.
 */
package com.elveza.emlive.sdk.account.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The signed-in account as the passport server returns it, kept in the "account" table of live.db
 * (Account$$TableAdapter maps the columns).
 */
@Table(name = "account")
public class Account extends TableEntry implements Serializable {
    /**
     * The UID, CToken and UToken trio identifies the session; the same three keys are what
     * AutoLoginBody sends.
     */
    @SerializedName("UID")
    private String uid;
    @SerializedName("CToken")
    private String ctoken;
    @SerializedName("UToken")
    private String utoken;
    @SerializedName("SID")
    private String sid;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("UGender")
    private int gender;
    /**
     * Age is kept as the String the server sends, not as a number.
     */
    @SerializedName("UAge")
    private String age;
    @SerializedName("UIntroduce")
    private String introduce;
    @SerializedName("UProvince")
    private String province;
    @SerializedName("UCity")
    private String city;
    @SerializedName("UMobphone")
    private String phone;
    /**
     * Kept as the raw int the server sends; nothing here interprets it.
     */
    @SerializedName("UMobPhoneActed")
    private int phoneActed;
    @SerializedName("AvatarURL")
    private String avatarURL;
    @SerializedName("EMRegisterTime")
    private String registerTime;
    /**
     * Read-only: it can only arrive from the server's JSON, since there is no setter.
     */
    @SerializedName("ApiContext")
    private String apiContext;
    /**
     * needInit and needRegister default to false when the reply leaves them out.
     */
    @SerializedName("NeedInit")
    private boolean needInit;
    @SerializedName("NeedRegister")
    private boolean needRegister;
    /**
     * A String, not a boolean, so callers must compare its text rather than test it as a flag.
     */
    @SerializedName("IsNewUser")
    private String isNewUser;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCtoken() {
        return ctoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneActed() {
        return phoneActed;
    }

    public void setPhoneActed(int phoneActed) {
        this.phoneActed = phoneActed;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getApiContext() {
        return apiContext;
    }

    public boolean isNeedInit() {
        return needInit;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Not sent by the server: set by AccountManager on login and logout.
     */
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
