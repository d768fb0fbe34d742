/*
 * Holds one mission record as parsed from JSON by Gson, with each field bound to its wire key
 * through @SerializedName, and exposes it through plain getters and setters that do no checking.
 * The class is Serializable and every field is a primitive or a String, so an instance can be
 * passed whole through Java serialization. The STATUS_ constants list state strings, and the
 * static getRestTime turns a millisecond count into a minutes-and-seconds label.
 */
package com.elveza.emlive.sdk.mission.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class IncomingMission implements Serializable {

    /**
     * Each status is a lowercase string with no separators, e.g. force close is "forceclose";
     * these are Strings, not enum values, so compare them with equals.
     */
    public static final String STATUS_ACCEPT = "accept";//接受
    public static final String STATUS_CREATE = "create";//派发
    public static final String STATUS_FINISH = "finish";//完成
    public static final String STATUS_ONGOING = "ongoing";//执行中
    public static final String STATUS_PREPARING = "preparing";//准备中
    public static final String STATUS_REJECT = "reject";//拒绝
    public static final String STATUS_ABORT = "abort";//停止
    public static final String STATUS_TIMEOUT = "timeout";//过期
    public static final String STATUS_ENQUEUE = "enqueue";//进入队列
    public static final String STATUS_FORCE_CLOSE = "forceclose";//强制下播

    @SerializedName("actionid")
    private long actionId;

    @SerializedName("fromavatar_url")
    private String fromavatarUrl;//头像url

    //来源人 昵称
    @SerializedName("fromnickname")
    private String fromNickName;

    //来源人UID
    @SerializedName("fromuid")
    private String fromUid;

    //目标人UID
    @SerializedName("touid")
    private String toUid;

    /**
     * The getter is isWealth() and the setter setWealth(), so bean tools see a property named
     * wealth while the JSON uses "iswealth".
     */
    @SerializedName("iswealth")
    private boolean isWealth;//是否有财富等级

    //股票代码
    @SerializedName("stockcode")
    private String stockCode;

    //创建时间
    @SerializedName("ctime")
    private String cTime;

    //处理时间
    @SerializedName("replytime")
    private String replyTime;

    //开始时间
    @SerializedName("starttime")
    private String startTime;

    /**
     * Kept as the raw string from "taskstate"; nothing in this class parses it or checks it
     * against the STATUS_ constants.
     */
    @SerializedName("taskstate")
    private String taskState;

    @SerializedName("statetext")
    private String stateText; //任务状态描述 用于显示处理状态

    //结束时间
    @SerializedName("endtime")
    private String endTime;

    /**
     * No unit is fixed in this class; if "limittime" is absent from the JSON the field keeps its
     * default of 0.
     */
    @SerializedName("limittime")
    private int limitTime;//限时

    /**
     * A missing key leaves 0 here, which cannot be told apart from a real zero amount.
     */
    @SerializedName("my_current_money")
    private long myCurrentMoney;

    /**
     * The JSON key "anchor_virtualnum" differs from the field name, so a search for the key will
     * not find the field by name; keep the annotation if the field is renamed.
     */
    @SerializedName("anchor_virtualnum")
    private long anchorCurrentMoney;

    //任务id
    @SerializedName("taskid")
    private long taskId;

    //房间id
    @SerializedName("roomid")
    private int roomId;

    //处理人UID
    private String uid;

    //任务名称
    @SerializedName("taskname")
    private String taskName;

    //处理时长
    @SerializedName("usetime")
    private int useTime;

    //金币余额
    private long coins;

    @SerializedName("tasktype")
    private String taskType;

    //任务过期时间
    @SerializedName("expiretime")
    private long expiredTime;

    private boolean isOutTime;

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromavatarUrl() {
        return fromavatarUrl;
    }

    public void setFromavatarUrl(String fromavatarUrl) {
        this.fromavatarUrl = fromavatarUrl;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public long getMyCurrentMoney() {
        return myCurrentMoney;
    }

    public void setMyCurrentMoney(long myCurrentMoney) {
        this.myCurrentMoney = myCurrentMoney;
    }

    public long getAnchorCurrentMoney() {
        return anchorCurrentMoney;
    }

    public void setAnchorCurrentMoney(long anchorCurrentMoney) {
        this.anchorCurrentMoney = anchorCurrentMoney;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public boolean isWealth() {
        return isWealth;
    }

    public void setWealth(boolean wealth) {
        isWealth = wealth;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isOutTime() {
        return isOutTime;
    }

    public void setOutTime(boolean outTime) {
        isOutTime = outTime;
    }

    /**
     * Subtracts whole hours from the minutes and whole minutes from the seconds, so only the
     * minutes and seconds within the hour remain. For 125000 ms: 2 minutes minus 0 gives 2, and
     * 125 seconds minus 120 gives 5, so the text is "剩余:02分05秒". For 3725000 ms the hour is
     * dropped: 62 minus 60 is 2 and 3725 minus 3720 is 5, giving the same text. The method is
     * static and reads no instance field.
     */
    public static String getRestTime(long milliseconds) {
        return String.format(Locale.getDefault(), "剩余:%02d分%02d秒",
            TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
            TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }
}
