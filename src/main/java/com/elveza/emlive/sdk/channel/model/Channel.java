/*
 * Holds one channel entry filled from JSON through Gson's @SerializedName keys, covering live
 * streams, replays, image-and-text feed posts, operation slots and paid courses in a single flat
 * object. Nearly every member is a plain getter/setter pair, so what callers set is what they read
 * back. A few getters derive values instead: the relative time strings choose endTime or startTime
 * by type, getLiveTime turns the two timestamps into a duration, getTitle falls back from the feed
 * text to the name, and getRecordImgUrl decorates the stored cover URL. The charge helpers combine
 * view_type with charge_state. The equal* methods compare image, like-user or reward-user lists
 * pairwise in order between this channel and another.
 */
package com.elveza.emlive.sdk.channel.model;

import android.text.TextUtils;

import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.label.model.LabelEntity;
import com.elveza.emlive.sdk.mission.model.IncomingMission;
import com.elveza.emlive.sdk.social.model.CommImages;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.TempPhoto;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so Java derives the version from the
 * class structure and adding, removing or retyping a field makes earlier serialized instances
 * unreadable; every non-transient field value, including list contents and nested objects such as
 * Anchor, must itself be serializable for writing to succeed.
 */
public class Channel implements Serializable {

    /**
     * Content kinds numbered 0 to 5. Within this class only CHARGE_LIVE is read, by isCharge, and
     * it is compared against the view_type value rather than the type field.
     */
    public static final int CLASS = 5;

    public static final int FORESHOW = 4;

    public static final int IMAGE = 3;

    public static final int CHARGE_LIVE = 2;

    public static final int NEAR_SOCIAL = 1;

    public static final int LIVE = 0;

    /**
     * Shares the value 1 with NEAR_SOCIAL, SECRET_LIVE, VOD, STATE_LIVING and LABEL_RECOMMEND, so
     * a bare literal 1 such as the one in getLiveStartTime cannot be traced to a single constant
     * by its value alone.
     */
    public static final int USER_IDENTIFY = 1;

    public static final int PUBLIC_LIVE = 0;

    public static final int SECRET_LIVE = 1;

    /**
     * SMALL_VOD is 2 and VOD is 1, overlapping CHARGE_LIVE and NEAR_SOCIAL, so each group only
     * makes sense against the field it is compared with.
     */
    public static final int SMALL_VOD = 2;

    public static final int VOD = 1;

    /**
     * Values for the state field. The field's own comment lists 0 to 3, and STATE_TRAILER extends
     * the range to 4.
     */
    public static final int STATE_NO_INPUTSTREAM = 0;

    public static final int STATE_LIVING = 1;

    public static final int STATE_EXCEPTION = 2;

    public static final int STATE_CLOSE = 3;

    public static final int STATE_TRAILER = 4;

    /**
     * Five distinct codes from 0 to 4, with 0 standing for no label.
     */
    public static final int LABEL_NONE = 0;

    public static final int LABEL_RECOMMEND = 1;

    public static final int LABEL_OFFICIAL = 2;

    public static final int LABEL_LINK = 3;

    public static final int LABEL_NEW = 4;
    /**
     * Layout codes 1 to 4, declared out of numeric order: half screen is 1, full screen 2, half
     * screen without title 3 and no title 4. No constant is named for 0, which is what opType
     * holds when JSON omits op_type.
     */
    public static final int OP_TYPE_FULL_SCREEN = 2;
    public static final int OP_TYPE_HALF_SCREEN = 1;
    public static final int OP_TYPE_HALF_SCREEN_NO_TITLE = 3;
    public static final int OP_TYPE_NO_TITLE = 4;

    /**
     * These are the values named in publishState's comment. Unlike the constants above they are
     * not final, so they are not compile-time constants and cannot be used as case labels in a
     * switch statement.
     */
    public static int PUBLISH_SUCC = 0;
    public static int PUBLISHING = 1;
    public static int PUBLISH_FAILED = 2;

    /**
     * Codes for pushType, which has only a getter. An absent push_type leaves 0, the same value as
     * PUSH_TYPE_CAMERA.
     */
    public static int PUSH_TYPE_CAMERA = 0;
    public static int PUSH_TYPE_SCREEN = 1;

    public static int REWARD_YES = 1;
    public static int REWARD_NO = 0;

    /**
     * Same encoding as allowTaskFlag's inline comment: 0 allows tasks and 1 forbids them.
     */
    public static int ALLOW_TASK = 0;
    public static int FORBID_TASK = 1;

    public static int VIDEO_TYPE_TASK = 0;
    public static int VIDEO_TYPE_SMALL_VIDEO = 1;
    public static int VIDEO_TYPE_ACTION = 2;

    /**
     * 360 wide by 640 high, a 9:16 portrait ratio (360/640 = 0.5625 = 9/16).
     */
    public static int VIDEO_SIZE_WIDTH = 360;
    public static int VIDEO_SIZE_HEIGHT = 640;

    /**
     * 直播室MID
     */
    private int id;

    /**
     * 状态 0:无流,1:直播中,2:直播异常,3:直播结束
     */
    private int state;

    /**
     * 直播间名字
     */
    private String name;

    /**
     * 直播间主播信息
     */
    private Anchor anchor;

    /**
     * 结束时间长整型（直播结束时间）
     */
    @SerializedName("end_time")
    private long endTime;

    /**
     * 开始时间长整型（直播开始时间）
     */
    @SerializedName("start_time")
    private long startTime;

    /**
     * 直播上传流地址
     */
    @SerializedName("upstream_address")
    private String upstreamAddress;

    /**
     * 直播hls下游流地址
     */
    @SerializedName("hls_downstream_address")
    private String hlsDownstreamAddress;

    /**
     * 直播rtmp下游流地址
     */
    @SerializedName("rtmp_downstream_address")
    private String rtmpDownstreamAddress;

    /**
     * 直播flv下游流地址
     */
    @SerializedName("flv_downstream_address")
    private String flvDownstreamAddress;

    /**
     * 观众人次
     */
    @SerializedName("viewer_count")
    private int viewerCount;

    /***
     * 总播放次数
     */
    @SerializedName("play_count")
    private int playCount;

    /**
     * 喜欢数
     */
    @SerializedName("like_count")
    private int likeCount;

    /**
     * 频道类型
     */
    private int type;

    /**
     * 打赏总和
     */
    @SerializedName("reward_cnt")
    private int rewardCnt;

    /**
     * 频道分享地址
     */
    @SerializedName("shared_url")
    private String shareUrl;

    /**
     * 频道分享标题
     */
    @SerializedName("shared_title")
    private String shareTitle;

    /**
     * 频道分享简介
     */
    @SerializedName("shared_intro")
    private String shareIntro;

    /**
     * 分享描述
     */
    @SerializedName("shared_describe")
    private String sharedDescribe;

    /**
     * 频道置顶类型
     */
    @SerializedName("top_type")
    private int topType;

    /**
     * 1 表示回看强制竖屏
     */
    @SerializedName("screen_type")
    private int screenType;

    /**
     * 直播票 id
     */
    @SerializedName("live_ticket")
    private long liveTicket;

    /**
     * Kept as a free-form string. It is separate from latitude and longitude, which are numeric
     * and carry no JSON key annotation.
     */
    @SerializedName("location")
    private String location;

    @SerializedName("redirect_url")
    private String redirectUrl;

    /**
     * 运营位类型
     */
    @SerializedName("op_type")
    private int opType;

    /**
     * 运营位id
     */
    @SerializedName("op_id")
    private String opId;

    /**
     * 运营位投票时长
     */
    @SerializedName("op_vote_duration")
    private int opVoteDuration;

    /**
     * 运营位图片地址
     */
    @SerializedName("op_img_url")
    private String opImgUrl;

    /**
     * 关注类型
     */
    @SerializedName("site_type")
    private int siteType;

    /**
     * 引导页 android 跳转链接
     */
    @SerializedName("and_link_url")
    private String andLinkUrl;

    /**
     * 距离
     */
    private String distance;

    /**
     * 删除状态
     */
    @SerializedName("del_state")
    private int delState;

    /**
     * An int rather than a boolean. getAllowMic returns it unchanged, so callers do their own
     * comparison on the number.
     */
    @SerializedName("allow_mic")
    private int allowMic;

    private double latitude = -1;

    private double longitude = -1;

    /**
     * socialPicPos, socialVideoFileId, socialVideo and tempPhotos have no annotation and are
     * mostly read back through their plain accessors.
     */
    private int socialPicPos;

    private String socialVideoFileId;

    private String socialVideo;

    private List<TempPhoto> tempPhotos;

    private String intro;

    /**
     * width and height are stored as given, and nothing here relates them to VIDEO_SIZE_WIDTH and
     * VIDEO_SIZE_HEIGHT.
     */
    private int width;

    private int height;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(final int playCount) {
        this.playCount = playCount;
    }

    public int getState() {
        return state;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getRewardCnt() {
        return rewardCnt;
    }

    public void setRewardCnt(final int rewardCnt) {
        this.rewardCnt = rewardCnt;
    }

    /**
     * Uses endTime when type is 1 and startTime for every other type, then formats it with
     * DateTimeUtil.formatTimeAgo. For type 0, endTime is ignored even after the session has ended.
     */
    public String getLiveStartTime() {
        return getType() == 1 ? DateTimeUtil.formatTimeAgo(endTime) : DateTimeUtil.formatTimeAgo(startTime);
    }

    /**
     * Makes the same field choice as getLiveStartTime, so both strings describe the same instant
     * and differ only in the format DateTimeUtil.formatChatTime applies.
     */
    public String getSocialStartTime() {
        return getType() == 1 ? DateTimeUtil.formatChatTime(endTime) : DateTimeUtil.formatChatTime(startTime);
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * Integer division by 1000 truncates: startTime 1,000,000 and endTime 1,065,500 give 65,500 /
     * 1000 = 65, not 65.5. While endTime is still 0 and startTime is positive, the result is
     * negative.
     */
    public long getLiveTime() {
        return (endTime - startTime) / 1000;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public void setAnchor(final Anchor anchor) {
        this.anchor = anchor;
    }

    public String getUpstreamAddress() {
        return upstreamAddress;
    }

    public void setUpstreamAddress(final String upstreamAddress) {
        this.upstreamAddress = upstreamAddress;
    }

    public String getHlsDownstreamAddress() {
        return hlsDownstreamAddress;
    }

    public void setHlsDownstreamAddress(final String hlsDownstreamAddress) {
        this.hlsDownstreamAddress = hlsDownstreamAddress;
    }

    public String getRtmpDownstreamAddress() {
        return rtmpDownstreamAddress;
    }

    public void setRtmpDownstreamAddress(final String rtmpDownstreamAddress) {
        this.rtmpDownstreamAddress = rtmpDownstreamAddress;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public void setFlvDownstreamAddress(final String flvDownstreamAddress) {
        this.flvDownstreamAddress = flvDownstreamAddress;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    /**
     * Formats the count through NumberFormatUtil.formatCount on every call. The raw number stays
     * in viewerCount and is read through getViewerCount for arithmetic.
     */
    public String getCommnViewerCount() {
        return NumberFormatUtil.formatCount(viewerCount);
    }

    public void setViewerCount(final int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(final int likeCount) {
        this.likeCount = likeCount;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(final String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public void setShareIntro(final String shareIntro) {
        this.shareIntro = shareIntro;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(final int topType) {
        this.topType = topType;
    }

    public long getLiveTicket() {
        return liveTicket;
    }

    public void setLiveTicket(long liveTicket) {
        this.liveTicket = liveTicket;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getOpImgUrl() {
        return opImgUrl;
    }

    public void setOpImgUrl(String opImgUrl) {
        this.opImgUrl = opImgUrl;
    }

    public String getSharedDescribe() {
        return sharedDescribe;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public int getOpVoteDuration() {
        return opVoteDuration;
    }

    public void setOpVoteDuration(int opVoteDuration) {
        this.opVoteDuration = opVoteDuration;
    }

    public void setSharedDescribe(String sharedDescribe) {
        this.sharedDescribe = sharedDescribe;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 视频类型
     */
    @SerializedName("v_type")
    private int videoType;
    /**
     * isVideoForcePortrait reads the same screenType field and turns the value 1 into a boolean.
     */
    @Deprecated
    public int getScreenType() {
        return screenType;
    }

    /**
     * 教室吧提示（剧透）
     */
    @SerializedName("trailer_message")
    private String trailerMessage;

    public String getTrailerMessage() {
        return trailerMessage;
    }

    public void setTrailerMessage(String trailerMessage) {
        this.trailerMessage = trailerMessage;
    }

    /**
     * 互动风格
     */
    @SerializedName("op_style")
    private int opStyle;

    /**
     * 新版教室吧运营位主题id
     */
    @SerializedName("subject_id")
    private int subjectId;

    /**
     * 新版教室吧运营位描述
     */
    @SerializedName("op_detail")
    private String opDetail;

    /**
     * 运营位文案标题
     */
    @SerializedName("op_title")
    private String opTitle;

    public int getOpStyle() {
        return opStyle;
    }

    public void setOpStyle(int opStyle) {
        this.opStyle = opStyle;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getOpDetail() {
        return opDetail;
    }

    public void setOpDetail(String opDetail) {
        this.opDetail = opDetail;
    }

    public String getOpTitle() {
        return opTitle;
    }

    public void setOpTitle(String opTitle) {
        this.opTitle = opTitle;
    }

    /**
     * 是否允许上麦
     */
    public int getAllowMic() {
        return allowMic;
    }

    public void setAllowMic(int allowMic) {
        this.allowMic = allowMic;
    }

    /**
     * A list of plain URL strings under the images key. Per-image URL, width and height arrive
     * separately in socialImgWidHeight (comm_imgs), and equalCommImgs compares that list, not this
     * one.
     */
    @SerializedName("images")
    private List<String> socialImages;

    public List<String> getSocialImages() {
        return socialImages;
    }

    public void setSocialImages(List<String> socialImages) {
        this.socialImages = socialImages;
    }

    /**
     * Writes into the socialText field as a side effect. When the text is null or empty, the
     * current name is copied into socialText, so later calls return that copied name even if
     * setName changes the name afterwards. For example, with text "" and name "A", the result is
     * "A" and socialText becomes "A".
     */
    public String getTitle() {
        socialText = getSocialText();
        if (TextUtils.isEmpty(socialText)) {
            socialText = getName();
        }
        return socialText;
    }

    /**
     * Private. It only exists so getTitle reads the field through a method. Outside code reads the
     * text through getTitle.
     */
    private String getSocialText() {
        return socialText;
    }

    public void setSocialText(String socialText) {
        this.socialText = socialText;
    }

    /**
     * Filled from the JSON key text. getTitle may overwrite it with the name when it is empty.
     */
    @SerializedName("text")
    private String socialText;

    public int getSocialRewardCount() {
        return socialRewardCount;
    }

    public void setSocialRewardCount(int socialRewardCount) {
        this.socialRewardCount = socialRewardCount;
    }

    /**
     * A second reward counter, read from the key reward. It is kept apart from rewardCnt
     * (reward_cnt), and neither value is computed from the other here.
     */
    @SerializedName("reward")
    private int socialRewardCount;

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    /**
     * Filled from is_like. The accessors are named isLike and setLike, so tools that pair
     * accessors by property name see the property as like, not isLike.
     */
    @SerializedName("is_like")
    private boolean isLike;

    public int getSocialReplyCount() {
        return socialReplyCount;
    }

    public void setSocialReplyCount(int socialReplyCount) {
        this.socialReplyCount = socialReplyCount;
    }

    @SerializedName("reply")
    private int socialReplyCount;

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    /**
     * An int with no JSON key annotation. Its accessors apply no range check, so any integer can
     * be stored.
     */
    private int label;

    public List<UserSimple> getRewardUser() {
        return rewardUser;
    }

    public void setRewardUser(List<UserSimple> rewardUser) {
        this.rewardUser = rewardUser;
    }

    /**
     * Compared entry by entry, by avatar URL only, in equalRewardUsers.
     */
    @SerializedName("reward_user")
    private List<UserSimple> rewardUser;

    public List<UserSimple> getLikeUser() {
        return likeUser;
    }


    public void setLikeUser(List<UserSimple> likeUser) {
        this.likeUser = likeUser;
    }

    /**
     * Compared entry by entry, by avatar URL only, in equalLikeUsers.
     */
    @SerializedName("like_user")
    private List<UserSimple> likeUser;

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    /**
     * Kept as a string and never parsed here, unlike the long startTime and endTime that feed the
     * time-formatting getters.
     */
    @SerializedName("post_time")
    private String postTime;

    public List<CommentInfo> getCommentReplys() {
        return commentReplys;
    }

    public void setCommentReplys(List<CommentInfo> commentReplys) {
        this.commentReplys = commentReplys;
    }

    /**
     * The replies as a list. Nothing here ties them to socialReplyCount, which is a separate
     * number.
     */
    @SerializedName("comm_replys")
    private List<CommentInfo> commentReplys;

    public int getRewardUserCnt() {
        return rewardUserCnt;
    }

    public void setRewardUserCnt(int rewardUserCnt) {
        this.rewardUserCnt = rewardUserCnt;
    }

    /**
     * A separate count from rew_user_num. Nothing here ties it to the size of the rewardUser list.
     */
    @SerializedName("rew_user_num")
    private int rewardUserCnt;

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }

    public String getAndLinkUrl() {
        return andLinkUrl;
    }

    public void setAndLinkUrl(String andLinkUrl) {
        this.andLinkUrl = andLinkUrl;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDelState() {
        return delState;
    }

    public void setDelState(int delState) {
        this.delState = delState;
    }

    /**
     * 发布状态，取值见 PUBLISH_SUCC、PUBLISHING、PUBLISH_FAILED
     */
    private int publishState;

    /**
     * feed 发布的时间戳
     */
    private String publishTimeStamp;

    /**
     * Has a getter but no setter in this class, so its value comes from deserialization or stays
     * at the default 0.
     */
    @SerializedName("push_type")
    private int pushType;

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(final int publishState) {
        this.publishState = publishState;
    }

    public String getPublishTimeStamp() {
        return publishTimeStamp;
    }

    public void setPublishTimeStamp(final String publishTimeStamp) {
        this.publishTimeStamp = publishTimeStamp;
    }

    public String getSocialVideo() {
        return socialVideo;
    }

    public void setSocialVideo(String socialVideo) {
        this.socialVideo = socialVideo;
    }

    public int getPushType() {
        return pushType;
    }

    public List<CommImages> getSocialImgWidHeight() {
        return socialImgWidHeight;
    }

    public void setSocialImgWidHeight(List<CommImages> socialImgWidHeight) {
        this.socialImgWidHeight = socialImgWidHeight;
    }

    /**
     * Filled from comm_imgs. Each entry's URL, width and height are what equalCommImgs compares.
     */
    @SerializedName("comm_imgs")
    private List<CommImages> socialImgWidHeight;

    public String getSocialVideoFileId() {
        return socialVideoFileId;
    }

    public void setSocialVideoFileId(String socialVideoFileId) {
        this.socialVideoFileId = socialVideoFileId;
    }

    /**
     * An int read from rew_state. Its meaning is not decoded anywhere in this class.
     */
    @SerializedName("rew_state")
    private int rewState;


    public int getRewState() {
        return rewState;
    }

    public void setRewState(int rewState) {
        this.rewState = rewState;
    }

    public int getSocialPicPos() {
        return socialPicPos;
    }

    public void setSocialPicPos(int socialPicPos) {
        this.socialPicPos = socialPicPos;
    }

    public List<TempPhoto> getTempPhotos() {
        return tempPhotos;
    }

    public void setTempPhotos(List<TempPhoto> tempPhotos) {
        this.tempPhotos = tempPhotos;
    }

    public List<IncomingMission> getTasks() {
        return tasks;
    }

    public void setTasks(List<IncomingMission> tasks) {
        this.tasks = tasks;
    }

    @SerializedName("start_task")
    private int allowTaskFlag;             //是否允许任务 0 为可以 1 为不可以

    /**
     * No JSON key annotation. Populated through setTasks or by the Gson naming policy.
     */
    private List<IncomingMission> tasks;

    public int getAllowTaskFlag() {
        return allowTaskFlag;
    }

    public void setAllowTaskFlag(int allowTaskFlag) {
        this.allowTaskFlag = allowTaskFlag;
    }

    /**
     * A long, unlike the int id of the channel itself. It is set only through setTaskId or
     * deserialization.
     */
    private long taskId;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    private String pubSuccTime;

    public String getPubSuccTime() {
        return pubSuccTime;
    }

    public void setPubSuccTime(String pubSuccTime) {
        this.pubSuccTime = pubSuccTime;
    }

    /**
     * Filled from the JSON key source, while the Java name is sourceType.
     */
    @SerializedName("source")
    private int sourceType;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @SerializedName("yun_record_img_url")
    private String recordImgUrl;

    /**
     * Passes the stored value through ImageUrlUtil.appendSizeParam with "180" on every call. The
     * field itself keeps the raw URL, so repeated reads do not stack size parameters, but a get
     * followed by a set stores the decorated value.
     */
    public String getRecordImgUrl() {
        return ImageUrlUtil.appendSizeParam(recordImgUrl, "180");
    }

    public void setRecordImgUrl(String recordImgUrl) {
        this.recordImgUrl = recordImgUrl;
    }

    /**
     * Filled from the JSON key topics.
     */
    @SerializedName("topics")
    private List<LabelEntity> mLabelEntities;

    public List<LabelEntity> getLabelEntities() {
        return mLabelEntities;
    }

    public void setLabelEntities(List<LabelEntity> labelEntities) {
        mLabelEntities = labelEntities;
    }

    /**
     * 视图类型 0 直播 1 图文 2 付费课程
     */
    @SerializedName("view_type")
    private int mViewType;

    /**
     * view_type values per the field comment: 0 live, 1 image-text, 2 paid course. isCharge tests
     * this value against CHARGE_LIVE, which is also 2.
     */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * Returns -1 when no latitude was set or deserialized, because of the field initializer.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 判定最新和接口返回的图片是否一样
     */
    public boolean equalCommImgs(Channel temp) {
        // Same reference counts as equal without looking at the lists.
        if (this == temp) {
            return true;
        }

        // Fails fast when the other channel is null, when either list is null (even if both are),
        // or when the lists differ in size. Two empty lists pass this check, skip the loop and
        // return true.
        if (temp == null ||
                getSocialImgWidHeight() == null ||
                temp.getSocialImgWidHeight() == null||
                getSocialImgWidHeight().size() != temp.getSocialImgWidHeight().size()) {
            return false;
        }
        List<CommImages> socialImgUrl = getSocialImgWidHeight();
        List<CommImages> socialImgUrl2 = temp.getSocialImgWidHeight();
        // Walks both lists by index, so the same images in a different order count as different.
        for (int i = 0; i < socialImgUrl.size(); i++) {
            // An entry matches only if its URL is equal by equals and its width and height compare
            // equal. The empty then-branch means a match simply moves on to the next index.
            if (socialImgUrl.get(i).getUrl().equals(socialImgUrl2.get(i).getUrl()) &&
                    (socialImgUrl.get(i).getWidth() == socialImgUrl2.get(i).getWidth()) &&
                    (socialImgUrl.get(i).getHeight() == socialImgUrl2.get(i).getHeight())
                    ) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the same structure as equalCommImgs but looks only at the avatar URL of each like
     * user, in list order. Two users with the same avatar URL count as equal.
     */
    public boolean equalLikeUsers(Channel temp){
        if (this == temp) {
            return true;
        }

        // As in equalCommImgs: null on either side, or different sizes, gives false. Two empty
        // lists give true.
        if (temp == null ||
                getLikeUser() == null ||
                temp.getLikeUser() == null||
                getLikeUser().size() != temp.getLikeUser().size()) {
            return false;
        }
        List<UserSimple> likeUsers1 = getLikeUser();
        List<UserSimple> likeUsers2 = temp.getLikeUser();
        for (int i = 0; i < likeUsers1.size(); i++) {
            // The avatar URL of this channel's entry is the receiver of equals, and the other
            // channel's entry is the argument.
            if (likeUsers1.get(i).getAvatarUrl().equals(likeUsers2.get(i).getAvatarUrl())) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors equalLikeUsers for the rewardUser lists. The locals keep the names likeUsers1 and
     * likeUsers2 but hold this channel's reward users and the other channel's reward users.
     */
    public boolean equalRewardUsers(Channel temp){
        if (this == temp) {
            return true;
        }

        if (temp == null ||
                getRewardUser() == null ||
                temp.getRewardUser() == null||
                getRewardUser().size() != temp.getRewardUser().size()) {
            return false;
        }
        List<UserSimple> likeUsers1 = getRewardUser();
        List<UserSimple> likeUsers2 = temp.getRewardUser();
        for (int i = 0; i < likeUsers1.size(); i++) {
            // The comparison is by avatar URL and position only, as in equalLikeUsers.
            if (likeUsers1.get(i).getAvatarUrl().equals(likeUsers2.get(i).getAvatarUrl())) {
            } else {
                return false;
            }
        }
        return true;
    }



    /**
     * 是否可分享
     */
    private int share;

    /**
     * An int flag returned as stored. No boolean helper interprets it.
     */
    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    /**
     * 是否为付费点播
     */
    private int charge;

    /**
     * A raw field separate from isCharge. isCharge does not read charge and looks at view_type
     * instead.
     */
    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    /**
     * 判断是否为付费点播
     */
    public boolean isCharge() {
        // Decides paid status from view_type, not from the charge field, so a channel with charge
        // set but view_type other than 2 returns false.
        return getViewType() == CHARGE_LIVE;
    }

    /**
     * 是否付费点播,已支付(并成功) 充值并成功
     */
    public boolean isChargePaid() {
        // Requires the paid view type and a charge_state of 1 or 3. For example, view_type 2 with
        // charge_state 3 gives true, and view_type 0 with charge_state 1 gives false.
        return isCharge() && (getChargeState() == 1 || getChargeState() == 3);
    }

    /**
     * 是否未充值 或 充值失败
     */
    public boolean isChargeNotPaid() {
        // Requires the paid view type and a charge_state of 0 or 2. A state outside 0 to 3 makes
        // both this and isChargePaid return false.
        return isCharge() && (getChargeState() == 0 || getChargeState() == 2);
    }

    /**
     * 你的余额
     */
    @SerializedName("my_coin")
    private int myCoin;

    /**
     * Returned as stored. It is separate from the paid states, and no helper here compares it with
     * any price.
     */
    public int getMyCoin() {
        return myCoin;
    }

    public void setMyCoin(int mMyCoin) {
        this.myCoin = mMyCoin;
    }

    /**
     * 付费点播字段  用户是否支付  0:未付款 1:已付款(支付成功)  2:已付款(支付失败)  3：已付款(充值成功)
     */
    @SerializedName("charge_state")
    private int chargeState;

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    @SerializedName("h5_weex_url")
    private String weexUrl;

    public String getWeexUrl() {
        return weexUrl;
    }

    public void setWeexUrl(String weexUrl) {
        this.weexUrl = weexUrl;
    }


    @SerializedName("op_actions")
    private List<OpAction> opActions;

    /**
     * A string id kept next to the anchor object. Nothing here keeps the two consistent.
     */
    private String anchorId;

    public List<OpAction> getOpActions() {
        return opActions;
    }

    public void setOpActions(List<OpAction> opActions) {
        this.opActions = opActions;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * ------------刮刮乐-----------start
     */
    @SerializedName("l_op_title")
    private List<String> leftOpTitle;

    /**
     * The title and detail lists arrive separately, and nothing here checks that they have equal
     * length.
     */
    @SerializedName("l_op_detail")
    private List<String> leftOpDetail;

    @SerializedName("l_op_title_color")
    private String leftOpTitleColor;

    @SerializedName("l_op_detail_color")
    private String leftOpDetailColor;

    @SerializedName("l_op_title_bg_color")
    private String leftOpTitleBgColor;

    @SerializedName("l_op_detail_bg_color")
    private String leftOpDetailBgColor;

    @SerializedName("l_op_top_img")
    private String leftOpTopImg;

    @SerializedName("l_op_weexurl")
    private String leftOpWeexUrl;

    @SerializedName("l_op_linkurl")
    private String leftOpLinkUrl;

    /**
     * ------------刮刮乐-----------end
     */

    public List<String> getLeftOpTitle() {
        return leftOpTitle;
    }

    public void setLeftOpTitle(List<String> leftOpTitle) {
        this.leftOpTitle = leftOpTitle;
    }

    public List<String> getLeftOpDetail() {
        return leftOpDetail;
    }

    public void setLeftOpDetail(List<String> leftOpDetail) {
        this.leftOpDetail = leftOpDetail;
    }

    public String getLeftOpTitleColor() {
        return leftOpTitleColor;
    }

    public void setLeftOpTitleColor(String leftOpTitleColor) {
        this.leftOpTitleColor = leftOpTitleColor;
    }

    public String getLeftOpDetailColor() {
        return leftOpDetailColor;
    }

    public void setLeftOpDetailColor(String leftOpDetailColor) {
        this.leftOpDetailColor = leftOpDetailColor;
    }

    public String getLeftOpTitleBgColor() {
        return leftOpTitleBgColor;
    }

    public void setLeftOpTitleBgColor(String leftOpTitleBgColor) {
        this.leftOpTitleBgColor = leftOpTitleBgColor;
    }

    public String getLeftOpDetailBgColor() {
        return leftOpDetailBgColor;
    }

    public void setLeftOpDetailBgColor(String leftOpDetailBgColor) {
        this.leftOpDetailBgColor = leftOpDetailBgColor;
    }

    public String getLeftOpTopImg() {
        return leftOpTopImg;
    }

    public void setLeftOpTopImg(String leftOpTopImg) {
        this.leftOpTopImg = leftOpTopImg;
    }

    public String getLeftOpWeexUrl() {
        return leftOpWeexUrl;
    }

    public void setLeftOpWeexUrl(String leftOpWeexUrl) {
        this.leftOpWeexUrl = leftOpWeexUrl;
    }

    public String getLeftOpLinkUrl() {
        return leftOpLinkUrl;
    }

    public void setLeftOpLinkUrl(String leftOpLinkUrl) {
        this.leftOpLinkUrl = leftOpLinkUrl;
    }

    /**
     * Despite the Java name, each element is a whole SiteUser object read from siteusers, not a
     * bare id.
     */
    @SerializedName("siteusers")
    private List<SiteUser> mSiteUserIds;

    public List<SiteUser> getSiteUserIds() {
        return mSiteUserIds;
    }

    public void setSiteUserIds(List<SiteUser> siteUsers) {
        mSiteUserIds = siteUsers;
    }

    @SerializedName("user_guessgame")
    private GameInfoInChannel mGameInfoInChannel;

    public GameInfoInChannel getGameInfoInChannel() {
        return mGameInfoInChannel;
    }

    public void setGameInfoInChannel(final GameInfoInChannel gameInfo) {
        mGameInfoInChannel = gameInfo;
    }

    ///--------------------课程活动标签----------------------------

    @SerializedName("labelname")
    private List<String> labelNames;

    /**
     * A list parallel to labelNames by position. No length check ties the two lists together.
     */
    @SerializedName("labelcolor")
    private List<String> labelColors;

    public List<String> getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public List<String> getLabelColors() {
        return labelColors;
    }

    public void setLabelColors(List<String> labelColors) {
        this.labelColors = labelColors;
    }

    ///--------------------课程活动标签----------------------------

    ///--------------------单个运营位标签----------------------------
    @SerializedName("op_label_id")
    private String opLabelId;

    /**
     * The single operation-slot label's name and content are plain strings, separate from the
     * labelNames and labelColors lists.
     */
    @SerializedName("op_label_name")
    private String opLabelName;

    @SerializedName("op_label_content")
    private String opLabelContent;

    public String getOpLabelId() {
        return opLabelId;
    }

    public void setOpLabelId(String opLabelId) {
        this.opLabelId = opLabelId;
    }

    public String getOpLabelName() {
        return opLabelName;
    }

    public void setOpLabelName(String opLabelName) {
        this.opLabelName = opLabelName;
    }

    public String getOpLabelContent() {
        return opLabelContent;
    }

    public void setOpLabelContent(String opLabelContent) {
        this.opLabelContent = opLabelContent;
    }
    ///--------------------单个运营位标签----------------------------

    @SerializedName("shared_game_intro")
    private String sharedGameIntro;

    /**
     * Share text for the game, kept separate from shareTitle and shareIntro, with no fallback
     * between them.
     */
    @SerializedName("shared_game_title")
    private String sharedGameTitle;

    public String getSharedGameTitle() {
        return sharedGameTitle;
    }

    public void setSharedGameTitle(String sharedGameTitle) {
        this.sharedGameTitle = sharedGameTitle;
    }

    public String getSharedGameIntro() {
        return sharedGameIntro;
    }

    public void setSharedGameIntro(String sharedGameIntro) {
        this.sharedGameIntro = sharedGameIntro;
    }

    /**
     * 视频是否强制横屏 *
     * landscape 1:横屏
     */
    private int landscape;

    // 回看强制竖屏
    public boolean isVideoForcePortrait() {
        // Only the exact value 1 forces portrait. Its JSON key is screen_type.
        return screenType == 1;
    }

    // 回看强制横屏
    public boolean isVideoForceLandscape() {
        // landscape has no setter and no JSON key annotation, so its value comes only from
        // deserialization. Any value other than 1, including the default 0, returns false.
        return landscape == 1;
    }

    /**
     * Filled from iscustom. Per the inline comment, 0 keeps the normal style and 1 marks a course
     * whose live session has not started.
     */
    @SerializedName("iscustom")
    private int isCustom;     //预售课程 0原样式显示  1直播未开播
    public int getIsCustom() {
        return isCustom;
    }
    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    /**
     * Filled from list_state. Its accessors are declared at the end of the class.
     */
    @SerializedName("list_state")
    private int mListState;

    /**
     * 预售课程 课程角标颜色
     */
    @SerializedName("cover_label_color")
    private String coverLabelColor;

    public String getCoverLabelColor() {
        return coverLabelColor;
    }

    public void setCoverLabelColor(String coverLabelColor) {
        this.coverLabelColor = coverLabelColor;
    }

    /**
     * 预售课程 课程角标名称
     */
    @SerializedName("cover_label_name")
    private String coverLabelName;

    public String getCoverLabelName() {
        return coverLabelName;
    }

    public void setCoverLabelName(String coverLabelName) {
        this.coverLabelName = coverLabelName;
    }

    /**
     * 是否支持息屏 0不支持 1支持，默认0
     */
    @SerializedName("bscreen_auth")
    private int dimScreen;

    /**
     * Only the exact value 1 enables dimming. The absent default 0, or any other number, returns
     * false.
     */
    public boolean supportDimScreen() {
        return dimScreen == 1;
    }

    // 是否显示预告排期
    @SerializedName("advancenotice")
    private boolean advanceNotice;

    /**
     * Read from the JSON boolean advancenotice. When the key is absent it stays false.
     */
    public boolean isAdvanceNotice() {
        return advanceNotice;
    }

    public void setAdvanceNotice(boolean advanceNotice) {
        this.advanceNotice = advanceNotice;
    }

    // 教室预告的字段
    @SerializedName("foreshowinfo")
    private ForeShowInfoEntity foreShowInfo;

    public ForeShowInfoEntity getForeShowInfo() {
        return foreShowInfo;
    }

    /**
     * The setter spells Foreshow with a lower-case s while the getter uses ForeShow. Code that
     * finds accessors by name must use each spelling as it stands.
     */
    public void setForeshowInfo(final ForeShowInfoEntity info) {
        this.foreShowInfo = info;
    }

    /**
     * Returns the value from list_state unchanged. No constant in this class names its values.
     */
    public int getListState() {
        return mListState;
    }

    public void setListState(final int listState) {
        this.mListState = listState;
    }
}
