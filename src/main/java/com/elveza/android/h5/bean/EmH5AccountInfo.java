/*
 * Account profile bean that extends the AccountInfo type nested in
 * CommonWebPresenter.callAccountListener and adds profile strings, message counts, permission
 * flags and setting flags. Values are filled in through setters, and most fields are stored
 * exactly as given, with no parsing or range checks. Only the bind-phone flag and the bound phone
 * number have getters in this class. Every other field is private here and can only be written
 * from outside.
 */
package com.elveza.android.h5.bean;

import com.elveza.android.h5.presenter.CommonWebPresenter;

public class EmH5AccountInfo extends CommonWebPresenter.callAccountListener.AccountInfo {
    /**
     * The bind-phone flag is held as a String, not a boolean. It is read back through
     * getHas_bindphone.
     */
    private String has_bindphone;
    /**
     * Backs getBindphone and setBindphone. The accessor names differ from the field name, so look
     * here when searching for "bindphone".
     */
    private String umobphone;
    private String sso;
    private String regtime;
    private String has_qq;
    private String has_wechat;
    private String has_sina;
    /**
     * 用户简介
     */
    private String user_indrouuction;
    /**
     * 用户粉丝数量
     */
    private String user_followcount;
    private String vtype;
    private String vtype_status;
    private String user_v;
    /**
     * 认证名称
     */
    private String user_v_title;
    /**
     * The remaining profile fields are plain strings stored verbatim and stay null until their
     * setter runs.
     */
    private String user_gender;
    private String has_fund;
    private String user_type;
    private String user_age;
    private String cid;
    private String c1;
    private String c2;
    private String isbind_trade;
    /**
     * Counters default to 0 until set. Their setters accept any int, including negative values.
     */
    private int count_zdxx;
    private int count_gg;
    private int count_yb;
    private int count_gjtx;
    private int count_gyxx;
    /**
     * Permission flags default to false. Their setters reverse the name order; for example,
     * setLevel2_hk_permistion writes permistion_level2_hk.
     */
    private boolean permistion_level2;
    private boolean permistion_level2_hk;
    private boolean permistion_master;
    private boolean permistion_decision;
    private boolean permistion_dk;


    /**
     * Setting flags default to false, and each has its own setter.
     */
    private boolean setting_atme;
    private boolean setting_zdxx;
    private boolean setting_zxxx;
    private boolean setting_zhxx;
    private boolean setting_mustsee;

    public void setSetting_atme(boolean setting_atme) {
        this.setting_atme = setting_atme;
    }

    public void setSetting_zdxx(boolean setting_zdxx) {
        this.setting_zdxx = setting_zdxx;
    }

    public void setSetting_zxxx(boolean setting_zxxx) {
        this.setting_zxxx = setting_zxxx;
    }

    public void setSetting_zhxx(boolean setting_zhxx) {
        this.setting_zhxx = setting_zhxx;
    }

    public void setSetting_mustsee(boolean setting_mustsee) {
        this.setting_mustsee = setting_mustsee;
    }

    /**
     * The setter name does not follow the field name: this writes permistion_level2_hk.
     */
    public void setLevel2_hk_permistion(boolean permistion_level2_hk) {
        this.permistion_level2_hk = permistion_level2_hk;
    }

    public void setMaster_permistion(boolean permistion_master) {
        this.permistion_master = permistion_master;
    }

    public void setDecision_permistion(boolean permistion_decision) {
        this.permistion_decision = permistion_decision;
    }

    public void setDk_permistion(boolean permistion_dk) {
        this.permistion_dk = permistion_dk;
    }

    /**
     * Leaves every field at its Java default: null strings, 0 counts and false flags.
     */
    public EmH5AccountInfo() {
    }

    public String getHas_bindphone() {
        return has_bindphone;
    }

    public void setHas_bindphone(String has_bindphone) {
        this.has_bindphone = has_bindphone;
    }

    /**
     * Returns umobphone, the field that setBindphone writes.
     */
    public String getBindphone() {
        return umobphone;
    }

    public void setBindphone(String bindphone) {
        this.umobphone = bindphone;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setHas_qq(String has_qq) {
        this.has_qq = has_qq;
    }

    public void setHas_wechat(String has_wechat) {
        this.has_wechat = has_wechat;
    }

    public void setHas_sina(String has_sina) {
        this.has_sina = has_sina;
    }

    public void setUser_indrouuction(String user_indrouuction) {
        this.user_indrouuction = user_indrouuction;
    }

    public void setUser_followcount(String user_followcount) {
        this.user_followcount = user_followcount;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setVtype_status(String vtype_status) {
        this.vtype_status = vtype_status;
    }

    public void setUser_v(String user_v) {
        this.user_v = user_v;
    }

    public void setUser_v_title(String user_v_title) {
        this.user_v_title = user_v_title;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setHas_fund(String has_fund) {
        this.has_fund = has_fund;
    }

    /**
     * Writes permistion_level2 even though the method is named setLevel2_permistion.
     */
    public void setLevel2_permistion(boolean permistion_level2) {
        this.permistion_level2 = permistion_level2;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public void setIsbind_trade(String isbind_trade) {
        this.isbind_trade = isbind_trade;
    }

    /**
     * No validation happens here: the value is stored as given.
     */
    public void setCount_zdxx(int count_zdxx) {
        this.count_zdxx = count_zdxx;
    }

    public void setCount_gg(int count_gg) {
        this.count_gg = count_gg;
    }

    public void setCount_yb(int count_yb) {
        this.count_yb = count_yb;
    }

    public void setCount_gjtx(int count_gjtx) {
        this.count_gjtx = count_gjtx;
    }

    public void setCount_gyxx(int count_gyxx) {
        this.count_gyxx = count_gyxx;
    }

}
