package com.elveza.emlive.sdk.directmessage.store;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.Friend;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeIM;
import com.elveza.orm.query.Delete;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The account's friends (table dm_friend) and the friend relations of the direct message users.
 */
public class FriendDao {

    /**
     * The user followed the account.
     */
    public static final int CHANGE_FOLLOWED = 3;

    /**
     * The user stopped following the account.
     */
    public static final int CHANGE_UNFOLLOWED = 2;

    private static String accountId() {
        return AccountManager.getAccount2().getUid();
    }

    /**
     * Replaces the stored friends with users (from the friend list): their rows in dm_friend, and
     * their relation, name, level and avatar in dm_user, keeping unread counts. A user who was a
     * friend and is not in the list any more is a stranger now.
     */
    public static void replaceFriends(List<DMUser> users) {
        String accountId = accountId();
        new Delete(Friend.class).columnAnd("account_id", accountId).execute();
        Set<String> uids = new HashSet<>();
        for (DMUser user : users) {
            uids.add(user.getUid());
            DMUser stored = DMUserDao.getUser(user.getUid());
            if (stored != null) {
                stored.setNickname(user.getNickname());
                stored.setLevel(user.getLevel());
                stored.setAuthenticated(user.getAuthenticated());
                stored.setAvatarUrl(user.getAvatarUrl());
                stored.setRelation(user.getRelation());
                stored.setAccountType(user.getAccountType());
                DMUserDao.updateUser(stored);
            } else {
                DMUserDao.updateUser(user);
            }
            saveFriend(user);
        }
        for (DMUser user : DMUserDao.getFriendUsers()) {
            if (user.getRelation() == DMUser.FRIEND && !uids.contains(user.getUid())) {
                user.setRelation(DMUser.STRANGER);
                DMUserDao.updateUser(user);
            }
        }
    }

    public static void applyFriendChanges(List<FriendChangeIM> changes) {
        for (FriendChangeIM change : changes) {
            applyFriendChange(change);
        }
    }

    /**
     * A user followed (3) or stopped following (2) the account: a followed user becomes a friend
     * and back, a stranger a follower and back. Other changes are ignored.
     */
    public static void applyFriendChange(FriendChangeIM change) {
        if (change == null) {
            return;
        }
        DMUser user = DMUserDao.getUser(change.getUid());
        if (user == null) {
            return;
        }
        int relation = user.getRelation();
        if (change.getChangeType() == CHANGE_FOLLOWED) {
            if (relation == DMUser.FOLLOW) {
                user.setRelation(DMUser.FRIEND);
                saveFriend(user);
            } else if (relation == DMUser.STRANGER) {
                user.setRelation(DMUser.FOLLOWED);
            }
        } else if (change.getChangeType() == CHANGE_UNFOLLOWED) {
            if (relation == DMUser.FRIEND) {
                user.setRelation(DMUser.FOLLOW);
                new Delete(Friend.class).where("account_id = ? AND uid = ?", accountId(), user.getUid()).execute();
            } else if (relation == DMUser.FOLLOWED) {
                user.setRelation(DMUser.STRANGER);
            }
        } else {
            return;
        }
        DMUserDao.updateUser(user);
    }

    private static void saveFriend(DMUser user) {
        Friend friend = new Friend();
        friend.setUid(user.getUid());
        friend.setNickname(user.getNickname());
        friend.setLevel(user.getLevel());
        friend.setAvatarUrl(user.getAvatarUrl());
        friend.setAuthenticated(user.getAuthenticated());
        friend.setAccountId(accountId());
        friend.replace();
    }
}
