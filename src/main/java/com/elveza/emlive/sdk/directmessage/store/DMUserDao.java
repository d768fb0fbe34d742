package com.elveza.emlive.sdk.directmessage.store;

import android.text.TextUtils;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of direct messages (table dm_user), per account: their relation to the account, unread
 * count and time of the last message. Strangers are the users whose relation is none of friend,
 * follow, public account and customer service; those the account has answered are its recent
 * contacts. The account's own user (stored for its sent messages) is none of them.
 */
public class DMUserDao {

    private static String accountId() {
        return AccountManager.getAccount2().getUid();
    }

    private static Select accountUsers() {
        return new Select(DMUser.class).columnAnd("account_id", accountId());
    }

    /** The users that the select finds: an empty list for none (the ORM answers null). */
    private static List<DMUser> rows(Select select) {
        List<DMUser> users = select.execute();
        return users != null ? users : new ArrayList<DMUser>();
    }

    private static Update userUpdate(String uid) {
        Update update = new Update(DMUser.class);
        update.where("account_id = ? AND uid = ?", accountId(), uid);
        return update;
    }

    private static Select strangers(boolean replied) {
        return new Select(DMUser.class).where("account_id = ? AND relation NOT IN (?, ?, ?, ?)"
                        + " AND uid <> ? AND uid <> ? AND uid <> ? AND is_replyed = ?", accountId(), DMUser.FRIEND,
                DMUser.FOLLOW, DMUser.PUBLIC_ACCOUNT, DMUser.CUSTOMER_SERVICE, DMUser.SYSTEM_UID,
                DMUser.HONGBAO_UID, accountId(), replied ? 1 : 0);
    }

    public static DMUser getUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return (DMUser) accountUsers().columnAnd("uid", uid).executeSingle();
    }

    /**
     * The account's own user, made from the current user when it is not stored yet.
     */
    public static DMUser getOrCreateSelfUser() {
        String uid = accountId();
        DMUser self = getUser(uid);
        if (self == null) {
            User user = UserManager.getUser2();
            self = user != null ? new DMUser(user, DMUser.STRANGER) : new DMUser();
            self.setUid(uid);
            self.setAccountId(uid);
            self.replace();
        }
        return self;
    }

    public static void updateUser(DMUser user) {
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            user.setAccountId(accountId());
            user.replace();
        }
    }

    public static void saveUsers(List<DMUser> users) {
        if (users != null) {
            for (DMUser user : users) {
                updateUser(user);
            }
        }
    }

    /**
     * Stores the senders of received messages: a new sender gets one unread message per message,
     * a known one keeps its relation and gets its name, level and avatar updated.
     */
    public static void handleReceivedMessages(List<DMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (DMMessage message : messages) {
            DMUser sender = message.getSender();
            if (sender == null || TextUtils.isEmpty(sender.getUid())) {
                continue;
            }
            DMUser user = getUser(sender.getUid());
            if (user == null) {
                user = sender;
                user.setUnreadNum(0);
            } else {
                if (!TextUtils.isEmpty(sender.getNickname())) {
                    user.setNickname(sender.getNickname());
                }
                if (!TextUtils.isEmpty(sender.getAvatarUrl())) {
                    user.setAvatarUrl(sender.getAvatarUrl());
                }
                user.setLevel(sender.getLevel());
                user.setAuthenticated(sender.getAuthenticated());
            }
            user.setUnreadNum(user.getUnreadNum() + 1);
            user.setLastMsgTime(Math.max(user.getLastMsgTime(), message.getSendDateTime()));
            user.setInNewsList(true);
            updateUser(user);
        }
    }

    /**
     * After the account follows uid: a user who follows the account becomes a friend, any other
     * one a followed user.
     */
    public static void addStranger(String uid, String nickname, int level) {
        DMUser user = getUser(uid);
        if (user == null) {
            user = new DMUser();
            user.setUid(uid);
        }
        user.setNickname(nickname);
        user.setLevel(level);
        if (user.getRelation() == DMUser.FOLLOWED) {
            user.setRelation(DMUser.FRIEND);
        } else if (user.getRelation() != DMUser.PUBLIC_ACCOUNT && user.getRelation() != DMUser.CUSTOMER_SERVICE) {
            user.setRelation(DMUser.FOLLOW);
        }
        updateUser(user);
    }

    /**
     * After the account stops following uid: a friend stays a user who follows the account, any
     * other one becomes a stranger.
     */
    public static void clearRelation(String uid) {
        DMUser user = getUser(uid);
        if (user != null) {
            user.setRelation(user.getRelation() == DMUser.FRIEND ? DMUser.FOLLOWED : DMUser.STRANGER);
            updateUser(user);
        }
    }

    /**
     * Keeps the user of a customer service account as such.
     */
    public static void ensureCustomerService(User user) {
        DMUser dmUser = getUser(user.getId());
        if (dmUser == null) {
            dmUser = new DMUser(user, DMUser.CUSTOMER_SERVICE);
        }
        dmUser.setRelation(DMUser.CUSTOMER_SERVICE);
        dmUser.setAccountType(DMUser.ACCOUNT_TYPE_CUSTOMER_SERVICE);
        updateUser(dmUser);
    }

    public static void updateLastMsgTime(String uid, int time) {
        Update update = userUpdate(uid);
        update.addUpdateColumn(DMUser.COLUMN_LAST_MSG_TIME, time);
        update.execute();
    }

    public static void clearUnreadByUid(String uid) {
        Update update = userUpdate(uid);
        update.addUpdateColumn("unread_num", 0);
        update.execute();
    }

    public static void clearUnread(DMUser user) {
        if (user != null) {
            user.setUnreadNum(0);
            clearUnreadByUid(user.getUid());
        }
    }

    /**
     * Marks every stranger's messages read.
     */
    public static void clearAllUnread() {
        for (DMUser user : getStrangerList()) {
            clearUnread(user);
        }
    }

    /**
     * After a conversation is deleted: a stranger is forgotten, any other user keeps its relation
     * with nothing unread.
     */
    public static void clearConversation(String uid) {
        DMUser user = getUser(uid);
        if (user == null) {
            return;
        }
        if (isStranger(user)) {
            new Delete(DMUser.class).where("account_id = ? AND uid = ?", accountId(), uid).execute();
        } else {
            user.setUnreadNum(0);
            user.setInNewsList(false);
            updateUser(user);
        }
    }

    public static int getUnreadTotal() {
        return sumUnread(rows(accountUsers()));
    }

    public static int getStrangerUnreadCount() {
        return sumUnread(getStrangerList());
    }

    private static int sumUnread(List<DMUser> users) {
        int total = 0;
        if (users != null) {
            for (DMUser user : users) {
                total += user.getUnreadNum();
            }
        }
        return total;
    }

    /**
     * Strangers the account has not answered yet.
     */
    public static List<DMUser> getStrangerList() {
        return rows(strangers(false));
    }

    /**
     * Strangers the account has answered.
     */
    public static List<DMUser> getRecentContacts() {
        return rows(strangers(true));
    }

    /**
     * Friends, followed users and customer service accounts.
     */
    public static List<DMUser> getFriendUsers() {
        return rows(new Select(DMUser.class).where("account_id = ? AND relation IN (?, ?, ?)", accountId(),
                DMUser.FRIEND, DMUser.FOLLOW, DMUser.CUSTOMER_SERVICE));
    }

    public static List<DMUser> getPublicAccountUsers() {
        return rows(accountUsers().columnAnd("relation", DMUser.PUBLIC_ACCOUNT));
    }

    public static DMUser getSystemUser() {
        return getUser(DMUser.SYSTEM_UID);
    }

    public static DMUser getAssistantUser() {
        return getUser(DMUser.HONGBAO_UID);
    }

    public static boolean isSystemUser(String uid) {
        return DMUser.SYSTEM_UID.equals(uid);
    }

    public static boolean isAssistantUser(String uid) {
        return DMUser.HONGBAO_UID.equals(uid);
    }

    public static boolean isPublicAccount(String uid) {
        DMUser user = getUser(uid);
        return user != null && (user.getRelation() == DMUser.PUBLIC_ACCOUNT
                || user.getAccountType() == DMUser.ACCOUNT_TYPE_PUBLIC || user.isPublicAccount());
    }

    public static boolean isCustomerService(String uid) {
        DMUser user = getUser(uid);
        return user != null && (user.getRelation() == DMUser.CUSTOMER_SERVICE
                || user.getAccountType() == DMUser.ACCOUNT_TYPE_CUSTOMER_SERVICE || user.isCustomerService());
    }

    /**
     * A user not stored, or stored with none of the non-stranger relations.
     */
    public static boolean isStranger(String uid) {
        return isStranger(getUser(uid));
    }

    private static boolean isStranger(DMUser user) {
        if (user == null) {
            return true;
        }
        int relation = user.getRelation();
        return relation != DMUser.FRIEND && relation != DMUser.FOLLOW
                && relation != DMUser.PUBLIC_ACCOUNT && relation != DMUser.CUSTOMER_SERVICE;
    }
}
