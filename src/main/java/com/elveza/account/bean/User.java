/*
 * Holds one account's profile, login credentials and tokens as a Serializable bean, and adds a few
 * derived views on top of the raw fields. The getters for UID, CID, cToken, uToken and
 * stockGroupId turn null into "", while the other string getters return null unchanged. Several
 * flags, such as phone binding and banned state, are stored as strings. Boolean helpers treat a
 * flag as set only when it equals "1". The V helpers combine vFlag with vType codes, getLoginType
 * maps the stored login type to "1", "2" or "0", and getInfluence halves the numeric influStar.
 */
package com.elveza.account.bean;

import com.elveza.android.util.PhoneNumberUtil;

import java.io.Serializable;

/***
 * 账户中心用户
 * <br>
 * <b>包名</b> com.elveza.account.bean<br>
 */
public class User implements Serializable {

    /**
     * A byte of the same kind as mPermissionStatus, which itself starts at 0x00.
     */
    public static final byte USER_PERMISSION_STATUS = 0x03;

    /***
     * uid
     */
    private String UID;

    private String sso;
    /**
     * Read through getCToken, which returns "" instead of null.
     */
    private String cToken;
    private String uToken;
    /***
     * 用户名称
     */
    private String UName;
    /***
     * 是否绑定手机
     */
    private String isBindPhone;
    /***
     * 是否绑定微信
     */
    private String isBindWX;
    /***
     * 是否绑定QQ
     */
    private String isBindQQ;
    /***
     * 是否绑定新浪微博
     */
    private String isBindSinaMicroBlog;
    /***
     * 省份
     */
    private String uProvince;
    /***
     * 城市
     */
    private String uCity;
    /***
     * 性别
     */
    private String uGender;
    /**
     * Read through getCID, which returns "" instead of null.
     */
    private String CID;
    /**
     * 自选股组合id
     */
    private String stockGroupId;

    /***
     * 用户绑定手机号
     */
    private String uMobPhone;

    private String influVal;
    private String vType;
    /**
     * Kept as text; getInfluence parses it as a float.
     */
    private String influStar;
    /**
     * Gates both isEnterpriseV and isPersonalV: when false, neither can be true whatever vType
     * holds.
     */
    private boolean vFlag;
    private String vTypeStatus;

    /**
     * Unlike UID or CID, getC1 and getC2 return null unchanged.
     */
    private String C1;
    private String C2;
    /**
     * These channel flags all default to false until their setters are called.
     */
    private boolean hasTaoBao;
    private boolean hasJinRiTouTiao;
    private boolean hasZaker;
    private boolean hasFund;
    private boolean hasSecurities;

    public boolean isHasTaoBao() {
        return hasTaoBao;
    }

    public void setHasTaoBao(boolean hasTaoBao) {
        this.hasTaoBao = hasTaoBao;
    }

    public boolean isHasJinRiTouTiao() {
        return hasJinRiTouTiao;
    }

    public void setHasJinRiTouTiao(boolean hasJinRiTouTiao) {
        this.hasJinRiTouTiao = hasJinRiTouTiao;
    }
    public boolean isHasZaker() {
        return hasZaker;
    }

    public void setHasZaker(boolean hasZaker) {
        this.hasZaker = hasZaker;
    }
    public boolean isHasFund() {
        return hasFund;
    }

    public void setHasFund(boolean hasFund) {
        this.hasFund = hasFund;
    }
    public boolean isHasSecurities() {
        return hasSecurities;
    }

    public void setHasSecurities(boolean hasSecurities) {
        this.hasSecurities = hasSecurities;
    }
    public String getSSO() {
        return sso;
    }

    public void setSSO(String SSO) {
        this.sso = SSO;
    }

    public String getUProvince() {
        return uProvince;
    }

    public void setUProvince(String uProvince) {
        this.uProvince = uProvince;
    }

    public String getUCity() {
        return uCity;
    }

    public void setUCity(String uCity) {
        this.uCity = uCity;
    }

    public String getUGender() {
        return uGender;
    }

    public void setUGender(String uGender) {
        this.uGender = uGender;
    }

    /**
     * Maps null to "", so callers can concatenate or compare without a null check.
     */
    public String getCID() {
        return CID == null ? "" : CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getC1() {
        return  C1;
    }
    public void setC1( String c1 ) {
        C1=c1;
    }
    public String getC2() {
        return  C2;
    }
    public void setC2( String c2 ) {
        C2=c2;
    }
    public String getUID() {
        return UID == null ? "" : UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getCToken() {
        return cToken == null ? "" : cToken;
    }

    public void setCToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUToken() {
        return uToken == null ? "" : uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    /**
     * Despite the is- prefix, this returns the raw string flag; bindPhoneState gives the boolean
     * reading.
     */
    public String isBindPhone() {
        return isBindPhone;
    }

    /**
     * True only for exactly "1". A null or blank value fails the first test, and a value such as "
     * 1 " passes the blank test but fails the exact equals.
     */
    public boolean bindPhoneState() {
        return !PhoneNumberUtil.isBlankTrimmed(isBindPhone) && isBindPhone.equals("1");
    }

    public void setBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    /**
     * Returns the stored string, not a boolean.
     */
    public String isBindQQ() {
        return isBindQQ;
    }

    public void setBindQQ(String isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public String isBindSinaMicroBlog() {
        return isBindSinaMicroBlog;
    }

    public void setBindSinaMicroBlog(String isBindSinaMicroBlog) {
        this.isBindSinaMicroBlog = isBindSinaMicroBlog;
    }

    public String getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(String isBindWX) {
        this.isBindWX = isBindWX;
    }

    /***
     * 用户名
     */
    private String mUsrName = "";
    /***
     * 用户昵称
     */
    private String mNickName = "";
    /***
     * 密码
     */
    private String mUsrPswd = "";
    /**
     * 是否保存MD5密码
     */
    private boolean isSaveMd5Pswd = false;
    /***
     * 用户身份
     */
    public byte mPermissionStatus = 0x00;
    /**
     * Starts as "", not null, like the other m-prefixed strings here.
     */
    private String mPI = "";
    private String intro;

    /**
     * 自我介绍的行数
     */
    private int introduceLineCount;

    /**
     * Accessor pair for introduceLineCount under the name getIntrudeceLineCount.
     */
    public int getIntrudeceLineCount() {
        return introduceLineCount;
    }

    public void setIntrudeceLineCount(int introduceLineCount) {
        this.introduceLineCount = introduceLineCount;
    }

    public boolean isSaveMd5Pswd() {
        return isSaveMd5Pswd;
    }

    public void setIsSaveMd5Pswd(boolean mSaveMd5Pswd) {
        this.isSaveMd5Pswd = mSaveMd5Pswd;
    }

    public String getUserName() {
        return mUsrName;
    }

    public void setUserName(String usrName) {
        this.mUsrName = usrName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getUserPswd() {
        return mUsrPswd;
    }

    public void setUserPswd(String usrPswd) {
        this.mUsrPswd = usrPswd;
    }

    public byte getPermissionStatus() {
        return mPermissionStatus;
    }

    public void setPermissionStatus(byte permissionStatus) {
        this.mPermissionStatus = permissionStatus;
    }

    public String getPI() {
        return mPI;
    }

    public void setPI(String mPI) {
        this.mPI = mPI;
    }

    /**
     * Each run of consecutive newlines collapses to one: "a\n\n\nb" becomes "a\nb". "\r\n\r\n" is
     * left as it is, because the \r breaks the run. A null intro stays null, and the stored field
     * is never changed.
     */
    public String getIntro() {
        return (intro != null ? intro.replaceAll("\\n+", "\n") : intro);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {
        // Prints only three of the fields.
        return "User [mUsrName=" + mUsrName + ", mUsrPswd=" + mUsrPswd + ", mPI=" + mPI + "]";
    }

    private String loginType;

    /**
     * 1: 东方财富帐号，2: 第三方帐号，0: 其他
     */
    public String getLoginType() {
        // Because | binds tighter than ?:, the three ORed equals calls together choose "2". Each
        // equals is evaluated even after a match, which changes nothing in the result. The first
        // literal gives "1", any of the next three gives "2", and anything else, null included,
        // gives "0".
        return "eastmoney".equals(loginType) ? "1" :
                "tencent".equals(loginType) | "sina".equals(
                        loginType) | "weixin".equals(loginType) ? "2" : "0";
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }


    public boolean isvFlag() {
        return vFlag;
    }

    public void setvFlag(boolean vFlag) {
        this.vFlag = vFlag;
    }

    public String getvTypeStatus() {
        return vTypeStatus;
    }

    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }

    /**
     * 获取影响力
     */
    public String getInfluVal() {
        return influVal;
    }

    /**
     * 设置影响力
     */
    public void setInfluVal(String influVal) {
        this.influVal = influVal;
    }

    public String getvType() {
        return vType;
    }

    /**
     * VType = 301、302: 个人V
     * = 303: 企业V
     */
    public void setvType(String vType) {
        this.vType = vType;
    }


    /**
     * True only when vFlag is set and vType is exactly "303".
     */
    public boolean isEnterpriseV() {
        return (vFlag && vType != null && vType.equals("303"));
    }

    /**
     * True only when vFlag is set and vType is "301" or "302"; for example, vFlag true with vType
     * "304" gives false here and in isEnterpriseV.
     */
    public boolean isPersonalV() {
        return (vFlag && vType != null && (vType.equals("301") || vType.equals("302")));
    }


    public String getInfluStar() {
        return influStar;
    }

    public void setInfluStar(String influStar) {
        this.influStar = influStar;
    }

    /**
     * Halves influStar: "7" gives 3.5f and "10" gives 5.0f. A null influStar gives 0. Text
     * Float.valueOf cannot parse, such as "abc", throws NumberFormatException, which is caught
     * here and turned into 0.
     */
    public float getInfluence() {
        try {
            float value = 0;
            if (influStar != null) {
                value = Float.valueOf(influStar) / 2.0f;
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 该用户是否被封号
     */
    private String banned;

    /**
     * 该用户被封号的理由
     */
    private String bannedMsg;

    /**
     * Only the exact string "1" counts as banned; null, "0" or any other text is false.
     */
    public boolean isBanned() {
        return banned != null && banned.equals("1");
    }

    public String getBanned() {
        return banned;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public String getBannedMsg() {
        return bannedMsg;
    }

    public void setBannedMsg(String bannedMsg) {
        this.bannedMsg = bannedMsg;
    }

    /**
     * 获取自选股组合id
     */
    public String getStockGroupId() {
        // Maps null to "".
        return stockGroupId == null ? "" : stockGroupId;
    }

    /**
     * 设置自选股组合id
     */
    public void setStockGroupId(String stockGroupId) {
        this.stockGroupId = stockGroupId;
    }

    public String getuMobPhone() {
        return uMobPhone;
    }

    public void setuMobPhone(String uMobPhone) {
        this.uMobPhone = uMobPhone;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }
    /**
     * A long that stays 0 until setRegisterTime is called; it is declared after its accessors,
     * which Java allows.
     */
    private long registerTime;

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    private String vTitle;
}
