/*
 * Write-only record of a user's profile, contact, token and binding flags, tagged with the USER
 * flag and the given uid. Its setters fill fields that Gson serializes. The SerializedName
 * annotations map camel-case fields to snake_case JSON keys, and fields without one keep their
 * Java names as keys.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

/**
 * 登录后上报的用户资料
 */
public class EmAppUserInfoEventInfo extends EmCommonLogEventInfo {

    @SerializedName("cell_phone")
    private String cellPhone;
    private String utoken;
    private String ctoken;
    private String gender;
    /**
     * Boolean flags default to false, so an unset flag is serialized as false rather than left
     * out. Unset strings stay null, which Gson omits by default.
     */
    @SerializedName("has_qq")
    private boolean hasQQ;
    @SerializedName("has_sina")
    private boolean hasSina;
    @SerializedName("has_wx")
    private boolean hasWx;
    @SerializedName("v_type_status")
    private String vTypeStatus;
    @SerializedName("v_type")
    private String vType;
    @SerializedName("user_introduction")
    private String userIntroduction;
    /**
     * The JSON key comes from the annotation, so renaming hasLv2Perssion or its setter leaves the
     * key has_lv2_permission unchanged.
     */
    @SerializedName("has_lv2_permission")
    private boolean hasLv2Perssion;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("is_bind_fund")
    private boolean isBindFund;
    @SerializedName("is_bind_trade")
    private boolean isBindTrade;
    /**
     * uname has no annotation, and neither do utoken, ctoken, gender or sso, so all are written
     * under their field names.
     */
    private String uname;
    @SerializedName("register_time")
    private String registerTime;
    @SerializedName("nick_name")
    private String nickName;
    private String sso;

    public EmAppUserInfoEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.USER.getValue(), uid);
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasQQ(boolean hasQQ) {
        this.hasQQ = hasQQ;
    }

    public void setHasSina(boolean hasSina) {
        this.hasSina = hasSina;
    }

    public void setHasWx(boolean hasWx) {
        this.hasWx = hasWx;
    }

    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public void setUserIntroduction(String userIntroduction) {
        this.userIntroduction = userIntroduction;
    }

    public void setHasLv2Perssion(boolean hasLv2Perssion) {
        this.hasLv2Perssion = hasLv2Perssion;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setIsBindFund(boolean isBindFund) {
        this.isBindFund = isBindFund;
    }

    public void setIsBindTrade(boolean isBindTrade) {
        this.isBindTrade = isBindTrade;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }
}
