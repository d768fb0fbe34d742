/*
 * Holds one user's profile, counters, relation flags and sharing texts. Gson fills the fields from
 * JSON using each @SerializedName key, or the field name where there is none. Fields marked with
 * @Table.Column name their columns in the table called TABLE_NAME, with id as the primary key.
 * Some data therefore has only a JSON key and some has only a column name. Most members are plain
 * accessors. isAuth, isHaveHeartVideo and getAvatarUrl derive their results, and the three
 * constructors each fill a different subset of fields, leaving the rest at their defaults.
 */
package com.elveza.emlive.sdk.user.model;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Table(name = User.TABLE_NAME)
public class User extends TableEntry implements Serializable {

    public static final String TABLE_NAME = "user";
    public static final int TABLE_ADD_VERSION = 0;
    /**
     * Changing this value makes User objects that were Java-serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1000L;   //序列化

    /**
     * These type constants share values with the later groups. TYPE_OFFICIAL_ID, TYPE_NORMAL_VIP
     * and TYPE_PUBLISHER are all 1, and ID_TYPE_CUSTOMER_SERVICE and TYPE_COMPANY_VIP are both 3.
     * A raw number therefore has meaning only against the field it was read from.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OFFICIAL_ID = 1;
    public static final int TYPE_MANAGER = 2;
    public static final int ID_TYPE_CUSTOMER_SERVICE = 3;//为客服

    /**
     * 加V
     */
    public static final int TYPE_NORMAL_VIP = 1;
    /**
     * 公司vip
     */
    public static final int TYPE_COMPANY_VIP = 3;

    /**
     * An int state field left at its default 0 matches STATE_NORMAL, so a value that was never set
     * reads as normal.
     */
    public static final int STATE_MUTE = 1;
    public static final int STATE_NORMAL = 0;

    /**
     * The anchor auth codes span 100 to 102 but are not declared in value order: MONEY is 101 and
     * LIFE is 102.
     */
    public static final int TYPE_ANCHOR_AUTH_SCHOOL = 100;
    public static final int TYPE_ANCHOR_AUTH_LIFE = 102;
    public static final int TYPE_ANCHOR_AUTH_MONEY = 101;
    public static final int TYPE_PUBLISHER = 1;  //出版社帐号
    /**
     * isChoose and isInvited carry no column or JSON annotation. Gson still matches keys spelled
     * exactly isChoose or isInvited, and the constructors leave both false.
     */
    private boolean isChoose = false;
    /*
     * 是否被邀请
     */
    private boolean isInvited = false;

    @Table.Column(isPrimaryKey = true, name = "id")
    private String id;
    /**
     * The field keeps the value exactly as received under yun_avatar_url. Only getAvatarUrl
     * produces the sized variant, so code reading the field directly gets the unsized value.
     */
    @SerializedName("yun_avatar_url")
    @Table.Column(name = "avatar_url")
    private String avatarUrl;
    @SerializedName("emid")
    @Table.Column(name = "emid")
    private String emid;
    @SerializedName("is_follow")
    @Table.Column(name = "is_follow")
    private boolean isFollow;
    @Table.Column(name = "nickname")
    private String nickname;
    @Table.Column(name = "gender")
    private int gender;
    @Table.Column(name = "identify")
    private int identify;
    @Table.Column(name = "introduce")
    private String introduce;
    @Table.Column(name = "level")
    private int level;
    @SerializedName("has_lesson")
    private boolean hasLesson;

    //注册时间
    @Table.Column(name = "register_time")
    @SerializedName("register_time")
    private String registerTime;
    //地址
    @Table.Column(name = "location")
    private String location;
    //生日
    @Table.Column(name = "birthday")
    private String birthday;
    //情感状况
    @Table.Column(name = "affective_state")
    @SerializedName("affective_state")
    private String affectiveState;
    //行业
    @Table.Column(name = "vocation")
    @SerializedName("vocation")
    private String vocation;
    //school
    @Table.Column(name = "college")
    @SerializedName("college")
    private String college;
    //分析师编号
    @Table.Column(name = "analyst_number")
    @SerializedName("analyst_number")
    private String analystNumber;
    @SerializedName("industry")
    @Table.Column(name = "industry")
    private String industry;

    @Table.Column(name = "profit")
    private int profit;

    @SerializedName("v_description")
    @Table.Column(name = "v_description")
    private String vDescription;
    @SerializedName("v_describe")
    @Table.Column(name = "v_describe")
    private String vDescribe;

    @SerializedName("next_level_exp")
    @Table.Column(name = "next_level_exp")
    private int nextLevelExp;


    /**
     * The phone number has a JSON key but no column name. Its bound flag below uses different
     * names on each side, the column phone_acted and the key mobphoneacted, so renaming one does
     * not rename the other.
     */
    @SerializedName("phone_number")
    private String phoneNumber;
    // 是否绑定手机
    @Table.Column(name = "phone_acted")
    @SerializedName("mobphoneacted")
    private int mobPhoneActed;

    //直播状态
    @SerializedName("live_state")
    private int liveState;

    //频道状态
    @SerializedName("channel_status")
    private int channelState;
    //礼物id
    @SerializedName("gift_ids")
    private List<Integer> giftIdList;

    @SerializedName("user_subject")
    private int userSubject;

    /**
     * This is a primitive double, so a reply without neardistance leaves 0.0, which cannot be told
     * apart from a real zero distance.
     */
    @SerializedName("neardistance")
    private double distance;
    @SerializedName("comm_num")
    private int commNum;
    @SerializedName("comm_imgs")
    private List<CommImages> commImags;

    //邀请分享相关字段
    @SerializedName("shared_url") //网页链接
    private String sharedUrl;
    @SerializedName("shared_title") //分享标题
    private String sharedTitle;
    @SerializedName("shared_intro") //分享简介
    private String sharedIntro;
    @SerializedName("mettime")
    private String meetTime;
    /**
     * The JSON key infocheckflag lands in a field named avatarFlag, so search by the key when
     * tracing where the value comes from.
     */
    @SerializedName("infocheckflag")
    private int avatarFlag;

    @SerializedName("visitetime")
    private String visiteTime;

    @SerializedName("distancetime")
    private String distanceTime;

    /**
     * This value is ANDed with auth in isAuth. Unlike auth, it is not marked as a table column.
     */
    @SerializedName("auth_idcardimg")
    private int authIdCardImg;//1:已认证  0：未认证

    @SerializedName("shield_state")
    private int shieldState;

    @SerializedName("user_comm_img")
    private String userCommImg;
    /**
     * position has no annotation, so Gson binds it to the key position, and no column name is
     * given.
     */
    private String position;

    @Table.Column(name = "is_black")
    @SerializedName("is_black")
    private boolean isBlack;

    @Table.Column(name = "live_count")
    @SerializedName("live_count")
    private int liveCount;

    @Table.Column(name = "coin")
    private int coin;

    /**
     * sendCoinCount and ticket are long, while coin and cashCoin are int. Their getters and
     * setters use the same types, so a change of width has to touch the field and both accessors.
     */
    @Table.Column(name = "send_coin_count")
    @SerializedName("send_coin_count")
    private long sendCoinCount;

    @Table.Column(name = "ticket")
    private long ticket;
    @Table.Column(name = "exp")
    private int exp;
    @Table.Column(name = "fans_count")
    @SerializedName("fans_count")
    private int fansCount;
    @Table.Column(name = "follow_count")
    @SerializedName("follow_count")
    private int followCount;
    @Table.Column(name = "weight")
    private int weight;
    @Table.Column(name = "height")
    private int height;
    @Table.Column(name = "shell_num")
    @SerializedName("shell_num")
    private int shellNum;

    @SerializedName("id_type")
    private int idType;
    @SerializedName("is_fans")
    private boolean isFan;
    @SerializedName("is_hide_distance")
    private boolean isHideDistance;
    @SerializedName("anchor_enroll")
    private int anchorEnroll;


    @SerializedName("follow_anchor_count")
    private int followAnchorCount;

    @SerializedName("cash_coin")
    @Table.Column(name = "cash_coin")
    private int cashCoin;


    @SerializedName("label")
    private List<String> label;
    @SerializedName("livechannel")
    private int liveChannelId;
    @Table.Column(name = "auth")
    private int auth;
    @SerializedName("shared_user_img_url")
    private String sharedUserUrl;

    @SerializedName("industry_icon_url")
    @Table.Column(name = "industry_icon_url")
    private String industryIconUrl;


    /**
     * Declared as Object, so Gson fills it with its generic representation of whatever JSON
     * arrives: a map, a list, a number or a string. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("profit_detail")
    private Object profitDetail;

    @SerializedName("ban_state")
    private int banState;

    @SerializedName("video_state")
    private int videoState;

    /**
     * Java serialization of a User also walks these lists and profitDetail, so their element
     * objects must themselves be serializable for that to succeed.
     */
    @SerializedName("ticket_atibution")
    private List<TicketAtibution> ticketAtibution;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("own_groups")
    private List<Integer> groupIds;

    /**
     * Copies seven profile fields from the contribution: avatar, id, level, gender, nickname,
     * identify and introduce. Every other field keeps its default of null, 0 or false. A null
     * contribution throws NullPointerException on the first getter.
     */
    public User(UserContribution contribution) {
        avatarUrl = contribution.getAvatarUrl();
        id = contribution.getId();
        level = contribution.getLevel();
        gender = contribution.getGender();
        nickname = contribution.getNickname();
        identify = contribution.getIdentify();
        introduce = contribution.getIntroduce();
    }

    /**
     * Gives an all-default instance, with every field null, 0 or false, for builders that create
     * the object first and then set its fields.
     */
    public User() {
    }

    /**
     * Sets ten display fields but not id, so the instance has no primary key value until setId is
     * called.
     */
    public User(String avatarUrl, String emid, int gender, int identify, String introduce, boolean isFollow, int level,
                String location, String nickname, String vDescribe) {
        this.avatarUrl = avatarUrl;
        this.emid = emid;
        this.gender = gender;
        this.identify = identify;
        this.introduce = introduce;
        this.isFollow = isFollow;
        this.level = level;
        this.location = location;
        this.nickname = nickname;
        this.vDescribe = vDescribe;
    }

    public boolean isHasLesson() {
        return hasLesson;
    }

    public void setHasLesson(boolean hasLesson) {
        this.hasLesson = hasLesson;
    }

    /**
     * True only when both values equal 1. For example, auth 1 with authIdCardImg 0 gives false,
     * and auth 2 with authIdCardImg 1 also gives false.
     */
    public boolean isAuth() {

        return auth == 1 && authIdCardImg == 1;
    }

    public String getSharedUserUrl() {
        return sharedUserUrl;
    }

    public void setSharedUserUrl(String sharedUserUrl) {
        this.sharedUserUrl = sharedUserUrl;
    }

    public int getShellNum() {
        return shellNum;
    }

    public void setShellNum(int shellNum) {
        this.shellNum = shellNum;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getFollowAnchorCount() {
        return followAnchorCount;
    }

    public void setFollowAnchorCount(int followAnchorCount) {
        this.followAnchorCount = followAnchorCount;
    }

    public int getAvatarFlag() {
        return avatarFlag;
    }

    public void setAvatarFlag(int avatarFlag) {
        this.avatarFlag = avatarFlag;
    }


    public String getMeetTime() {
        return meetTime;
    }

    public void setMeetTime(String meetTime) {
        this.meetTime = meetTime;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getVisiteTime() {
        return visiteTime;
    }

    public void setVisiteTime(String visiteTime) {
        this.visiteTime = visiteTime;
    }

    public String getDistanceTime() {
        return distanceTime;
    }

    public void setDistanceTime(String distanceTime) {
        this.distanceTime = distanceTime;
    }

    public int getAuthIdcardimg() {
        return authIdCardImg;
    }

    public void setAuthIdcardimg(int authIdcardimg) {
        this.authIdCardImg = authIdcardimg;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Boxes the primitive field. setDistance unboxes its argument, so passing null there throws
     * NullPointerException.
     */
    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public List<CommImages> getCommImags() {
        return commImags;
    }

    public void setCommImags(List<CommImages> commImags) {
        this.commImags = commImags;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getUserCommImg() {
        return userCommImg;
    }

    public void setUserCommImg(String userCommImg) {
        this.userCommImg = userCommImg;
    }

    public int getShieldState() {
        return shieldState;
    }

    public void setShieldState(int shieldState) {
        this.shieldState = shieldState;
    }

    public String getIndustryIconUrl() {
        return industryIconUrl;
    }

    public void setIndustryIconUrl(String industryIconUrl) {
        this.industryIconUrl = industryIconUrl;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getVocation() {
        return vocation;
    }

    public void setVocation(String vocation) {
        this.vocation = vocation;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getAffectiveState() {
        return affectiveState;
    }

    public void setAffectiveState(String affectiveState) {
        this.affectiveState = affectiveState;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public void setSharedIntro(String sharedIntro) {
        this.sharedIntro = sharedIntro;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmid() {
        return emid;
    }

    public void setEmid(String emid) {
        this.emid = emid;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public long getSendCoinCount() {
        return sendCoinCount;
    }

    public void setSendCoinCount(long sendCoinCount) {
        this.sendCoinCount = sendCoinCount;
    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public Object getProfitDetail() {
        return profitDetail;
    }

    public void setProfitDetail(Object profitDetail) {
        this.profitDetail = profitDetail;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public int getCashCoin() {
        return cashCoin;
    }

    public void setCashCoin(int cashCoin) {
        this.cashCoin = cashCoin;
    }

    public List<TicketAtibution> getTicketAtibution() {
        return ticketAtibution;
    }

    public void setTicketAtibution(List<TicketAtibution> ticketAtibution) {
        this.ticketAtibution = ticketAtibution;
    }

    public int getBanState() {
        return banState;
    }

    public void setBanState(int banState) {
        this.banState = banState;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * The result differs from what setAvatarUrl stored: the raw URL goes through
     * ImageUrlUtil.getSizedUrl with the size "180" on every call. A getter-then-setter round trip
     * therefore stores the sized form in place of the raw one.
     */
    public String getAvatarUrl() {
        return ImageUrlUtil.getSizedUrl(avatarUrl, "180");
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAnalystNumber() {
        return analystNumber;
    }

    public void setAnalystNumber(String analystNumber) {
        this.analystNumber = analystNumber;
    }

    public String getVDescription() {
        return vDescription;
    }

    public void setVDescription(String vDescription) {
        this.vDescription = vDescription;
    }

    public String getVDescribe() {
        return vDescribe;
    }

    public void setVDescribe(String vDescribe) {
        this.vDescribe = vDescribe;
    }

    public int getMobPhoneActed() {
        return mobPhoneActed;
    }

    public void setMobPhoneActed(int mobPhoneActed) {
        this.mobPhoneActed = mobPhoneActed;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public void setAnchorEnroll(int anchorEnroll) {
        this.anchorEnroll = anchorEnroll;
    }

    public int getChannelState() {
        return channelState;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public List<Integer> getGiftIdList() {
        return giftIdList;
    }

    public void setGiftIdList(List<Integer> giftIdList) {
        this.giftIdList = giftIdList;
    }

    public int getUserSubject() {
        return userSubject;
    }

    public void setUserSubject(int userSubject) {
        this.userSubject = userSubject;
    }

    /**
     * These accessors use the photoAlbum field, which is declared further down. It binds to the
     * JSON key photoalbum and has no column name.
     */
    public List<String> getPhotoAlbum() {
        return photoAlbum;
    }

    public void setPhotoAlbum(List<String> photoAlbum) {
        this.photoAlbum = photoAlbum;
    }

    public int getLiveChannelId() {
        return liveChannelId;
    }

    public void setLiveChannelId(int liveChannelId) {
        this.liveChannelId = liveChannelId;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    @SerializedName("photoalbum")
    private List<String> photoAlbum;

    public boolean isFan() {
        return isFan;
    }

    public void setFan(boolean fan) {
        isFan = fan;
    }

    public boolean isHideDistance() {
        return isHideDistance;
    }

    public void setHideDistance(boolean hideDistance) {
        isHideDistance = hideDistance;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    /**
     * 是否有心动视频房间
     */
    public boolean isHaveHeartVideo() {
        // Only a videoState of exactly 1 counts. A state of 0, which is also the default when the
        // key is missing, or any other number gives false.
        return getVideoState() == 1;
    }

    public List<Integer> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }
}
