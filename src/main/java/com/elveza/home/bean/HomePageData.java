/*
 * Holds one home-page configuration entry (title, label, image and jump URLs, display window, show
 * flag) and builds it from a JSON string in parseData. parseData copies the shared keys, then uses
 * the action code to choose the tag prefix and the JSON key that together form logeventStr. It
 * also sets isJumpWebFirst from whether a web jump URL is present, and jumpUrl applies the same
 * web-first rule. group and weight override inherited members, exposing the group string and the
 * parsed probability.
 */
package com.elveza.home.bean;

import android.text.TextUtils;

import com.elveza.home.contract.HomeApi;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageData extends HomeModuleContent.BaseContentData implements HomeApi, Cloneable {

    /**
     * Action codes passed to parseData; each picks a branch of its switch, and
     * TYPE_VIRTUAL_PORTFOLIO and TYPE_REAL_PORTFOLIO share one branch.
     */
    public static final int TYPE_INDEX = 1;
    public static final int TYPE_HANGQINGAD = 4;
    public static final int TYPE_XUANGU = 5;
    public static final int TYPE_BANNERAD_HOMEPAGE = 7;
    public static final int TYPE_TEXTLINK_HOMEPAGE = 8;
    public static final int TYPE_BANNERAD_TRADE = 9;
    public static final int TYPE_AD_ZIXUAN = 3;
    public static final int TYPE_AD_NEWS_ZHENWEN = 6;
    public static final int TYPE_GUBA_AD = 10;
    public static final int TYPE_AD_NEWS = 11;
    public static final int TYPE_STOCK_AD = 12;
    public static final int TYPE_ME_AD = 13;
    public static final int TYPE_VIRTUAL_PORTFOLIO = 14;
    public static final int TYPE_REAL_PORTFOLIO = 15;
    private static final String TAG_LOGEVENT_TEXTAD_START = "";
    private static final String TAG_LOGEVENT_AD_STARTT = "jgg.tuiguangwei.";

    private static final String TAG_LOGEVENT_INDEX_START = "";
    /**
     * Prefixes that parseData puts in front of a JSON value to build logeventStr.
     */
    public static final String TAG_LOGEVENT_AD_HANGQING = "hq.fl.";
    public static final String TAG_LOGEVENT_AD_ZHENWEN = "info.zw.";
    public static final String TAG_LOGEVENT_AD_ISTOCK = "zx.";

    private static final String TAG_LOGEVENT_HOMEPAGE_BANNER_START = "jgg.banner.";

    public static final String TAG_LOGEVENT_TRADE_BANNER_START = "trade.banner.";
    public static final String TAG_LOGEVENT_AD_GUBA = "gb.";
    public static final String TAG_LOGEVENT_AD_YAOWEN = "info.yw.";

    /**
     * JSON keys read by parseData; KEY_ICONURL is read only for TYPE_INDEX and KEY_TYPENAME only
     * for TYPE_TEXTLINK_HOMEPAGE.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_LABEL = "label";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGEURL = "imageurl";
    private static final String KEY_JUMPWEBURL = "jumpweburl";
    private static final String KEY_JUMPAPPURL = "jumpappurl";
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_ISSHOW = "isshow";
    private static final String KEY_TYPENAME = "typename";
    private static final String KEY_POSITION = "position";
    private static final String KEY_ICONURL = "iconurl";
    private static final String KEY_CLOSETYPE = "closeType";
    private static final String KEY_PERMISSION = "permissionDic";
    /**
     * parseData never sets showId and the class has no setter for it, so it is filled only through
     * its Gson serialized name.
     */
    @SerializedName("showid")
    private String showId;

    /**
     * The empty defaults keep these getters non-null on a fresh instance, and parseData passes
     * matching empty defaults to optString.
     */
    private String title = "";
    private String label = "";
    private int id = 0;

    @SerializedName("jumpweburl")
    private String jumpWebUrl = "";
    @SerializedName("jumpappurl")
    private String jumpAppUrl = "";
    @SerializedName("iconurl")
    private String iconUrl = "";
    @SerializedName("imageurl")
    private String imageUrl = "";
    @SerializedName("starttime")
    private String startTime;
    @SerializedName("endtime")
    private String endTime;
    /**
     * Keeps its empty default when parseData receives an action its switch does not list.
     */
    private String logeventStr = "";
    /**
     * Computed once in parseData from jumpWebUrl; a later setJumpWebUrl call does not update it.
     */
    private boolean isJumpWebFirst = false;

    @SerializedName("typename")
    private String typeName;

    /**
     * parseData does not touch this flag; its value comes from setShowInHome.
     */
    private boolean showInHome;

    /**
     * Read only through isFontRed, which treats 1 as true; no setter exists and parseData does not
     * set it.
     */
    private int fontred;

    @SerializedName("isshow")
    private int isShow;

    /**
     * Like showId, these two have getters but are not set by parseData.
     */
    @SerializedName("imageUrl_B")
    private String imageUrl_B = "";
    @SerializedName("imageUrl_W")
    private String imageUrl_W = "";

    /**
     * Both are read with optString and no default, so a missing key stores an empty string;
     * group() and weight() read them.
     */
    private String group;
    private String probability;
    private String closeType = "";

    private String logEventModule;
    private String logEventNew;

    /**
     * Returns null when the string is not valid JSON; otherwise it returns a populated instance,
     * with missing keys falling back to defaults.
     */
    public static HomePageData parseData(String data, int action) {

        HomePageData modle = new HomePageData();
        try {
            JSONObject json = new JSONObject(data);
            modle.setTitle(json.optString(KEY_TITLE, ""));
            modle.setLabel(json.optString(KEY_LABEL, ""));
            modle.setId(json.optInt(KEY_ID, 0));
            modle.setImageUrl(json.optString(KEY_IMAGEURL, ""));
            modle.setJumpAppUrl(json.optString(KEY_JUMPAPPURL, ""));
            modle.setJumpWebUrl(json.optString(KEY_JUMPWEBURL, ""));
            // optString without a default returns an empty string for a missing key, so the start
            // and end times are never null after a successful parse.
            modle.setStartTime(json.optString(KEY_STARTTIME));
            modle.setEndTime(json.optString(KEY_ENDTIME));
            // position and permissionDic are fields inherited from the base class; this method
            // only assigns them.
            modle.setPosition(json.optInt(KEY_POSITION, 0));
            modle.setIsShow(json.optInt(KEY_ISSHOW, 0));
            modle.setCloseType(json.optString(KEY_CLOSETYPE, ""));
            modle.setPermissionDic(json.optString(KEY_PERMISSION, ""));
            modle.setGroup(json.optString("group"));
            modle.setProbability(json.optString("probability"));
            String logEvent = "";
            // The action chooses the prefix and the source key; for example, TYPE_GUBA_AD with
            // label "x" gives "gb.x", while TYPE_BANNERAD_HOMEPAGE appends the title instead.
            switch (action) {
                case TYPE_INDEX:
                    modle.setIconUrl(json.optString(KEY_ICONURL, ""));
                    logEvent = TAG_LOGEVENT_INDEX_START;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_HANGQINGAD:
                    logEvent = TAG_LOGEVENT_AD_HANGQING;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_AD_ZIXUAN:
                    logEvent = TAG_LOGEVENT_AD_ISTOCK;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_AD_NEWS_ZHENWEN:
                    logEvent = TAG_LOGEVENT_AD_ZHENWEN;
                    // Both news-related actions take the suffix from "adname" rather than from the
                    // label.
                    logEvent += json.optString("adname", "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_BANNERAD_HOMEPAGE:
                    logEvent = TAG_LOGEVENT_HOMEPAGE_BANNER_START;
                    logEvent += json.optString(KEY_TITLE, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_TEXTLINK_HOMEPAGE:
                    modle.setTypeName(json.optString(KEY_TYPENAME, ""));
                    logEvent = TAG_LOGEVENT_TEXTAD_START;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_BANNERAD_TRADE:
                    logEvent = TAG_LOGEVENT_TRADE_BANNER_START;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_GUBA_AD:
                    logEvent = TAG_LOGEVENT_AD_GUBA;
                    logEvent += json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_AD_NEWS:
                    logEvent = TAG_LOGEVENT_AD_YAOWEN;
                    logEvent += json.optString("adname", "");
                    modle.setLogeventStr(logEvent);
                    break;
                // TYPE_STOCK_AD, the two portfolio types and TYPE_ME_AD use the raw label with no
                // prefix.
                case TYPE_STOCK_AD:
                    logEvent = json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_VIRTUAL_PORTFOLIO:
                case TYPE_REAL_PORTFOLIO:
                    logEvent = json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                case TYPE_ME_AD:
                    logEvent = json.optString(KEY_LABEL, "");
                    modle.setLogeventStr(logEvent);
                    break;
                // Any other action code leaves logeventStr, iconUrl and typeName at their
                // defaults.
                default:
                    break;
            }
            // This runs after the setters, so it reflects the stored jumpWebUrl value.
            modle.setIsJumpWebFirst(!TextUtils.isEmpty(modle.getJumpWebUrl()) ? true : false);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return modle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the web URL when it is non-empty and falls back to the app URL otherwise, matching
     * the rule behind isJumpWebFirst.
     */
    public String jumpUrl() {
        return !TextUtils.isEmpty(getJumpWebUrl()) ? getJumpWebUrl() : getJumpAppUrl();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public void setJumpAppUrl(String jumpAppUrl) {
        this.jumpAppUrl = jumpAppUrl;
    }

    /**
     * Writes the inherited position field, which toString also prints.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getIsJumpWebFirst() {
        return isJumpWebFirst;
    }

    public void setIsJumpWebFirst(boolean isJumpWebFirst) {
        this.isJumpWebFirst = isJumpWebFirst;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public String getLogeventStr() {
        return logeventStr;
    }

    public void setLogeventStr(String logeventStr) {
        this.logeventStr = logeventStr;
    }

    /**
     * Start and end times are part of the inherited contract; after parseData they hold raw
     * strings, with no format check.
     */
    @Override
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShowId() {
        return showId;
    }

    public boolean isShowInHome() {
        return showInHome;
    }

    public void setShowInHome(boolean showInHome) {
        this.showInHome = showInHome;
    }

    public boolean isFontRed() {
        return fontred == 1 ? true : false;
    }

    /**
     * Only 1 counts as shown; 0, 2 or a missing key all give false.
     */
    public boolean isShow() {
        return isShow == 1 ? true : false;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getImageUrl_B() {
        return imageUrl_B;
    }

    public String getImageUrl_W() {
        return imageUrl_W;
    }


    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public String getLogEventModule() {
        return logEventModule;
    }

    public void setLogEventModule(String logEventModule) {
        this.logEventModule = logEventModule;
    }

    public String getLogEventNew() {
        return logEventNew;
    }

    public void setLogEventNew(String logEventNew) {
        this.logEventNew = logEventNew;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    /**
     * Prints only a subset of fields for logging; label, the image URLs and logeventStr are left
     * out.
     */
    @Override
    public String toString() {
        return "HomePageData [title: " + title + "  id:" + id + "  position:" + position + "  iconUrl:" + iconUrl + "  jumpWebUrl:" + jumpWebUrl + "  jumpAppUrl:" + jumpAppUrl + "  isJumpWebFirst:" + isJumpWebFirst + "  ] ";
    }

    /**
     * Object.clone makes a shallow copy: reference fields point at the same objects as in the
     * original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String group() {
        return group;
    }

    /**
     * Defaults to 1 when probability is empty or null; "30" gives 30, while "abc" prints the stack
     * trace and keeps 1.
     */
    @Override
    public int weight() {
        int weight = 1;
        if (!TextUtils.isEmpty(probability)) {
            try {
                weight = Integer.parseInt(probability);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return weight;
    }
}
