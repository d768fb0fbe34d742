/*
 * Gson model for the data payload of the GetConfig response, mapping each snake_case JSON key to a
 * field through SerializedName. Several Java names differ from their keys (op_tip to adViewAnimOp,
 * apply_internal to linkMicCoolDown, oom_black_list to oomDeviceList, mseeage_operation to pmAd),
 * so a search for a server key has to go through the annotations. Fields are filled by Gson or by
 * the setters. A missing key leaves objects, lists, maps and arrays null, numbers at zero and
 * booleans false.
 */
package com.elveza.emlive.sdk.config.model;

import com.elveza.emlive.sdk.pitu.model.ChannelChartlet;
import com.elveza.emlive.sdk.pitu.model.ChannelGreenScreen;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GetConfigResponseData {

    @SerializedName("code_table_version")
    private String codeTableVersion;
    /**
     * The JSON key is gift_version_new while the field is giftVersion. Changing the annotation
     * changes which server value is read, whatever the field is called.
     */
    @SerializedName("gift_version_new")
    private String giftVersion;
    @SerializedName("stock_url")
    private String stockUrl;
    /**
     * An int field reads as 0 when its key is absent, so a sent 0 cannot be told apart from a
     * missing key.
     */
    @SerializedName("home_page")
    private int homePage;
    @SerializedName("face_skin")
    private int faceSkin;
    @SerializedName("live_quality")
    private int liveQuality;
    @SerializedName("notice_img")
    private String noticeImg;
    @SerializedName("face_color")
    private int faceColor;
    @SerializedName("combo")
    private int combo;
    @SerializedName("start_image_url")
    private String startImageUrl;
    @SerializedName("start_title")
    private String startTitle;
    @SerializedName("notice_url")
    private String noticeUrl;
    /**
     * Unlike the String version fields, noticeVersion is an int. A non-numeric value here makes
     * Gson throw a JsonSyntaxException, and the whole response fails to parse.
     */
    @SerializedName("notice_version")
    private int noticeVersion;
    @SerializedName("start_page_url")
    private String startPageUrl;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("like_image_url")
    private String likeImageUrl;
    @SerializedName("like_image_version")
    private String likeImageVersion;

    /**
     * The op_tip key lands in adViewAnimOp. The field name does not follow the key.
     */
    @SerializedName("op_tip")
    private int adViewAnimOp;

    /**
     * publishHwAcc and playHwAcc each have a matching String array of blacklist entries. None of
     * these four fields has a setter, so in this class only deserialization assigns them.
     */
    @SerializedName("publish_hwacc")
    private int publishHwAcc;

    @SerializedName("publish_hwacc_black_list")
    private String[] publishHwAccBlacklist;

    @SerializedName("play_hwacc")
    private int playHwAcc;

    @SerializedName("play_hwacc_black_list")
    private String[] playHwAccBlacklist;

    /**
     * The key oom_black_list maps to oomDeviceList. Unlike the two hardware blacklists, this array
     * has a setter.
     */
    @SerializedName("oom_black_list")
    private String[] oomDeviceList;

    /**
     * linkMicMinLevel and linkMicCoolDown have getters but no setters. The unit of the
     * apply_internal value is not fixed by this class.
     */
    @SerializedName("min_linkmic_level")
    private int linkMicMinLevel;

    @SerializedName("apply_internal")
    private int linkMicCoolDown;

    @SerializedName("finddiff_music")
    private String findDiffMusic;

    /**
     * A long holds values above int's limit of 2147483647. With an int field, Gson would throw on
     * such an end time instead of parsing it.
     */
    @SerializedName("start_page_end_time")
    private long startAdEndTime;

    /**
     * The h5_page array becomes a list of ConfigH5UrlObject. An absent key leaves it null rather
     * than empty, so callers must check for null before iterating.
     */
    @SerializedName("h5_page")
    private List<ConfigH5UrlObject> configH5UrlObjectList;

    @SerializedName("channel_chartlet")
    private List<ChannelChartlet> channelChartlet;

    @SerializedName("channel_greenscreen")
    private List<ChannelGreenScreen> channelGreenScreen;

    @SerializedName("banner_position")
    private int bannerPosition;

    /**
     * JSON object keys are strings, and Gson converts them to Integer. For example, {"3":"x"}
     * becomes a map from 3 to "x", while a non-numeric key makes parsing throw.
     */
    @SerializedName("report_user_type")
    private Map<Integer, String> reportType;

    /**
     * The key is matched exactly as spelled, mseeage_operation. Changing that spelling without a
     * matching server change would leave pmAd null.
     */
    @SerializedName("mseeage_operation")
    private List<PrivateMessageAd> pmAd;

    @SerializedName("notice_res")
    private int noticeRes;

    @SerializedName("notice_weex_url")
    private String noticeWeexUrl;

    /**
     * Because nearestIp is a primitive boolean, a missing key reads as false.
     */
    @SerializedName("nearest_ip")
    private boolean nearestIp;

    /**
     * This map gets the same string-to-Integer key conversion as reportType, with the same failure
     * on non-numeric keys.
     */
    @SerializedName("report_channel_type")
    private Map<Integer, String> reportChannelType;

    public int getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(int bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public List<ChannelChartlet> getChannelChartlet() {
        return channelChartlet;
    }

    public void setChannelChartlet(List<ChannelChartlet> channelChartlet) {
        this.channelChartlet = channelChartlet;
    }

    public List<ChannelGreenScreen> getChannelGreenScreen() {
        return channelGreenScreen;
    }

    public void setChannelGreenScreen(List<ChannelGreenScreen> channelGreenScreen) {
        this.channelGreenScreen = channelGreenScreen;
    }

    public long getStartAdEndTime() {
        return startAdEndTime;
    }

    public void setStartAdEndTime(long startAdEndTime) {
        this.startAdEndTime = startAdEndTime;
    }

    public List<ConfigH5UrlObject> getConfigH5UrlObjectList() {
        return configH5UrlObjectList;
    }

    public void setConfigH5UrlObjectList(List<ConfigH5UrlObject> configH5UrlObjectList) {
        this.configH5UrlObjectList = configH5UrlObjectList;
    }

    public String getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(String giftVersion) {
        this.giftVersion = giftVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getFaceSkin() {
        return faceSkin;
    }

    public void setFaceSkin(int faceSkin) {
        this.faceSkin = faceSkin;
    }

    public int getFaceColor() {
        return faceColor;
    }

    public void setFaceColor(int faceColor) {
        this.faceColor = faceColor;
    }

    public int getLiveQuality() {
        return liveQuality;
    }

    public void setLiveQuality(int liveQuality) {
        this.liveQuality = liveQuality;
    }

    public String getStartImageUrl() {
        return startImageUrl;
    }

    public void setStartImageUrl(String startImageUrl) {
        this.startImageUrl = startImageUrl;
    }

    public String getStartPageUrl() {
        return startPageUrl;
    }

    public void setStartPageUrl(String startPageUrl) {
        this.startPageUrl = startPageUrl;
    }

    public String getStartTitle() {
        return startTitle;
    }

    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
    }

    public String getLikeImageUrl() {
        return likeImageUrl;
    }

    public void setLikeImageUrl(String likeImageUrl) {
        this.likeImageUrl = likeImageUrl;
    }

    public String getLikeImageVersion() {
        return likeImageVersion;
    }

    public void setLikeImageVersion(String likeImageVersion) {
        this.likeImageVersion = likeImageVersion;
    }

    public String getCodeTableVersion() {
        return codeTableVersion;
    }

    public void setCodeTableVersion(String codeTableVersion) {
        this.codeTableVersion = codeTableVersion;
    }

    public String getStockUrl() {
        return stockUrl;
    }

    public void setStockUrl(String stockUrl) {
        this.stockUrl = stockUrl;
    }

    public int getHomePage() {
        return homePage;
    }

    public void setHomePage(int homePage) {
        this.homePage = homePage;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public int getNoticeVersion() {
        return noticeVersion;
    }

    public void setNoticeVersion(int noticeVersion) {
        this.noticeVersion = noticeVersion;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public int getAdViewAnimOp() {
        return adViewAnimOp;
    }

    public void setAdViewAnimOp(int adViewAnimOp) {
        this.adViewAnimOp = adViewAnimOp;
    }

    public int getPublishHwAcc() {
        return publishHwAcc;
    }

    public String[] getPublishHwAccBlacklist() {
        return publishHwAccBlacklist;
    }

    public int getPlayHwAcc() {
        return playHwAcc;
    }

    public String[] getPlayHwAccBlacklist() {
        return playHwAccBlacklist;
    }

    public String[] getOomDeviceList() {
        return oomDeviceList;
    }

    public void setOomDeviceList(String[] oomDeviceList) {
        this.oomDeviceList = oomDeviceList;
    }

    public int getNoticeRes() {
        return noticeRes;
    }

    public void setNoticeRes(int noticeRes) {
        this.noticeRes = noticeRes;
    }

    public int getLinkMicMinLevel() {
        return linkMicMinLevel;
    }

    public int getLinkMicCoolDown() {
        return linkMicCoolDown;
    }

    public String getFindDiffMusic() {
        return findDiffMusic;
    }

    public void setFindDiffMusic(String findDiffMusic) {
        this.findDiffMusic = findDiffMusic;
    }

    /**
     * The field itself is returned, not a copy, so changes made through the returned map alter
     * this object.
     */
    public Map<Integer, String> getReportType() {
        return reportType;
    }

    public void setReportType(Map<Integer, String> reportType) {
        this.reportType = reportType;
    }

    public List<PrivateMessageAd> getPmAd() {
        return pmAd;
    }

    public void setPmAd(List<PrivateMessageAd> pmAd) {
        this.pmAd = pmAd;
    }

    public String getNoticeWeexUrl() {
        return noticeWeexUrl;
    }

    public void setNoticeWeexUrl(String noticeWeexUrl) {
        this.noticeWeexUrl = noticeWeexUrl;
    }

    /**
     * Gson reads and writes the field directly, so the is prefix on this getter has no effect on
     * parsing.
     */
    public boolean isNearestIp() {
        return nearestIp;
    }

    public void setNearestIp(boolean nearestIp) {
        this.nearestIp = nearestIp;
    }

    /**
     * Like getReportType, this returns the stored map itself, which may be null when the key was
     * absent.
     */
    public Map<Integer, String> getReportChannelType() {
        return reportChannelType;
    }

    public void setReportChannelType(Map<Integer, String> reportChannelType) {
        this.reportChannelType = reportChannelType;
    }
}
