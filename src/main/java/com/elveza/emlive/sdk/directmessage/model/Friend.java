/*
 * The row model of the dm_friend table: each field maps to a column through Table.Column, and the
 * ORM base TableEntry handles storage. FriendDao builds one from a DMUser, sets account_id to the
 * current account's uid and calls replace. uid and account_id are the two columns marked as union
 * key.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * A friend of the account, kept in the dm_friend table (Friend$$TableAdapter).
 */
@Table(name = "dm_friend")
public class Friend extends TableEntry {

    /**
     * This is a union key column together with account_id below, and FriendDao deletes a single
     * friend by matching both.
     */
    @Table.Column(name = "uid", isUnionKey = true)
    private String uid;

    @Table.Column(name = "nickname")
    private String nickname;

    @Table.Column(name = "level")
    private int level;

    @Table.Column(name = "avatar_url")
    private String avatarUrl;

    /**
     * This is an int copied straight from DMUser.getAuthenticated, not a boolean.
     */
    @Table.Column(name = "authenticated")
    private int authenticated;

    /**
     * FriendDao fills this with the current account's uid, and replaceFriends deletes every row
     * with that value before saving the new list.
     */
    @Table.Column(name = "account_id", isUnionKey = true)
    private String accountId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
