/*
 * Describes the other side of a direct-message conversation, filled from JSON through Gson and,
 * for fields annotated with Table.Column, stored as a row of the dm_user table. Relation and role
 * values classify the user. isPublicAccount and isCustomerService read role while excluding the
 * SYSTEM_UID and HONGBAO_UID accounts, and createNonStrangerStr turns the fixed non-stranger
 * relation list into a parenthesized, comma-separated list. Local state such as unread count,
 * reply flag and last message time sits beside the server profile fields.
 */
package com.elveza.emlive.sdk.directmessage.model;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both uid and account_id are marked isUnionKey, so a row is keyed by the pair of the two.
 */
@Table(name = DMUser.TABLE_NAME)
public class DMUser extends TableEntry implements Serializable {

    public static final String SYSTEM_UID = "100000000000000000";
    public static final String HONGBAO_UID = "1001034678799904";

    /**
     * FOLLOWED is absent from NON_STRANGER_RELATIONS, so a user with relation 1 is not among the
     * values createNonStrangerStr emits.
     */
    public static final int STRANGER = 0;
    public static final int FOLLOWED = 1;
    public static final int FRIEND = 2;
    public static final int FOLLOW = 4;
    public static final int PUBLIC_ACCOUNT = 100;
    public static final int CUSTOMER_SERVICE = 101;

    public static final int TABLE_ADD_VERSION = 1;
    public static final String TABLE_NAME = "dm_user";

    public static final String COLUMN_LAST_MSG_TIME = "last_msg_time";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_ACCOUNT_TYPE = "account_type";

    /**
     * Like role, this field carries no Table.Column annotation, unlike the stored fields, and is
     * filled from the JSON key id_type.
     */
    @SerializedName("id_type")
    private int idType;

    // key
    @Table.Column(name = "uid", isUnionKey = true)
    @SerializedName("IntegratedSysUserID")
    private String uid;

    // 昵称
    @Table.Column(name = "nickname")
    @SerializedName("Nickname")
    private String nickname;

    // 等级
    @Table.Column(name = "level")
    @SerializedName("Level")
    private int level;

    // 认证
    @Table.Column(name = "authenticated")
    @SerializedName("Authenticated")
    private int authenticated;

    // 头像
    @Table.Column(name = "avatar_url")
    @SerializedName("yun_avatar_url")
    private String avatarUrl;

    // 关系值 0 陌生人，1 已关注 2 已关注+双向
    @Table.Column(name = "relation")
    @SerializedName("Relation")
    private int relation;

    // 账号id
    @Table.Column(name = "account_id", isUnionKey = true)
    private String accountId;

    // 是否已回复
    @Table.Column(name = "is_replyed")
    private boolean isReplyed;

    // 未读数
    @Table.Column(name = "unread_num")
    private int unreadNum;

    /**
     * A local flag with no JSON name; this class reads and writes it only through isInNewsList and
     * setInNewsList.
     */
    @Table.Column(name = "is_in_news_list")
    private boolean isInNewsList;

    /**
     * Its column name, like those of distance and last_msg_time, is a public constant that other
     * code can reuse.
     */
    @Table.Column(name = COLUMN_ACCOUNT_TYPE)
    private int accountType;

    // 和对方之间的距离
    @Table.Column(name = COLUMN_DISTANCE)
    private double distance;

    // 角色
    @SerializedName("Role")
    private int role;

    // 最后一条消息时间
    @Table.Column(name = COLUMN_LAST_MSG_TIME)
    private int lastMsgTime;

    /**
     * Marked deprecated but still mapped to is_readed, so the column, getter and setter remain in
     * place.
     */
    @Deprecated //已失效
    @Table.Column(name = "is_readed")
    private boolean isReaded;

    // 小编账户
    public static final int ROLE_OFFICIAL = 10000;

    // 客服账户
    public static final int ROLE_CUSTOMER_SERVICE = 10001;

    // 账户类型
    public static final int ACCOUNT_TYPE_CUSTOMER_SERVICE = 1;
    public static final int ACCOUNT_TYPE_PUBLIC = 2;

    /**
     * Filled at class load with FRIEND, FOLLOW, PUBLIC_ACCOUNT and CUSTOMER_SERVICE, and
     * createNonStrangerStr emits them in that order.
     */
    private static final List<Integer> NON_STRANGER_RELATIONS = new ArrayList<>();
    static {
        NON_STRANGER_RELATIONS.add(FRIEND);
        NON_STRANGER_RELATIONS.add(FOLLOW);
        NON_STRANGER_RELATIONS.add(PUBLIC_ACCOUNT);
        NON_STRANGER_RELATIONS.add(CUSTOMER_SERVICE);
    }

    public DMUser() {
    }

    /**
     * Copies profile fields from a User and maps getIdentify into authenticated. The account,
     * unread, distance, role and time fields keep Java defaults: null, false or 0.
     */
    public DMUser(User User, int Relation) {
        this.uid = User.getId();
        this.nickname = User.getNickname();
        this.relation = Relation;
        this.authenticated = User.getIdentify();
        this.level = User.getLevel();
        this.avatarUrl = User.getAvatarUrl();
    }

    public int getIdType() {
        return this.idType;
    }

    public void setIdType(int clientType) {
        this.idType = clientType;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String Uid) {
        this.uid = Uid;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String Nickname) {
        this.nickname = Nickname;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int Level) {
        this.level = Level;
    }

    public int getAuthenticated() {
        return this.authenticated;
    }

    public void setAuthenticated(int Authenticated) {
        this.authenticated = Authenticated;
    }

    public String getAvatarUrl() {
        // Passes the stored URL through ImageUrlUtil.getSizedImageUrl with size "180", so this
        // getter may return something other than what setAvatarUrl stored.
        return ImageUrlUtil.getSizedImageUrl(this.avatarUrl, "180");
    }

    public void setAvatarUrl(String YunAvatarUrl) {
        this.avatarUrl = YunAvatarUrl;
    }

    public int getRelation() {
        return this.relation;
    }

    public void setRelation(int Relation) {
        this.relation = Relation;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isReplyed() {
        return isReplyed;
    }

    public void setReplyed(boolean replye) {
        isReplyed = replye;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setInNewsList(boolean inNewsList) {
        isInNewsList = inNewsList;
    }

    public boolean isInNewsList() {
        return isInNewsList;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(int lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isPublicAccount() {
        // TextUtils.equals tolerates null, so a null uid counts as neither special account and
        // only the role decides. A uid equal to SYSTEM_UID with role ROLE_OFFICIAL still gives
        // false.
        boolean isPublicAccount = !TextUtils.equals(uid, SYSTEM_UID) && !TextUtils.equals(uid, HONGBAO_UID);
        return isPublicAccount && ROLE_OFFICIAL == role;
    }

    public boolean isCustomerService() {
        // Applies the same exclusion of the two special uids as isPublicAccount, but matches
        // ROLE_CUSTOMER_SERVICE.
        boolean isPublicAccount = !TextUtils.equals(uid, SYSTEM_UID) && !TextUtils.equals(uid, HONGBAO_UID);
        return isPublicAccount && ROLE_CUSTOMER_SERVICE == role;
    }

    public static String createNonStrangerStr() {
        StringBuilder sBuilder = new StringBuilder("(");
        for (int relation : NON_STRANGER_RELATIONS) {
            sBuilder.append(relation).append(",");
        }
        // Cuts off the trailing comma before closing, so the current list gives (2,4,100,101). The
        // list must stay non-empty: otherwise lastIndexOf returns -1 and substring throws.
        return sBuilder.substring(0, sBuilder.lastIndexOf(",")) + ")";
    }

}
