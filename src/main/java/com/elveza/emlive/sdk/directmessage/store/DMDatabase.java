package com.elveza.emlive.sdk.directmessage.store;

import android.content.Context;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.Friend;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;

/**
 * The message database, dm.db: direct message users, messages and friends, group messages and
 * summaries, and notifications.
 */
public final class DMDatabase {

    public static final String DATABASE_NAME = "dm.db";

    private static final String LAST_FRIEND_CHANGE_TIME_KEY = "dm_last_friend_change_time_";

    private static Configuration configuration = new Configuration(DATABASE_NAME, 1);

    static {
        configuration.addTableEntry(DMUser.class);
        configuration.addTableEntry(DMMessage.class);
        configuration.addTableEntry(Friend.class);
        configuration.addTableEntry(GroupMessage.class);
        configuration.addTableEntry(GroupSummary.class);
        configuration.addTableEntry(NotifyMessage.class);
    }

    private DMDatabase() {
    }

    public static void init(Context context) {
        EmOrm.initialize(context, configuration);
    }

    /**
     * Preference key of the time of the last friend change list, one per account, so that the next
     * sync asks only for the changes after it.
     */
    public static String getLastFriendChangeTimeKey() {
        Account account = AccountManager.getAccount2();
        return LAST_FRIEND_CHANGE_TIME_KEY + (account != null ? account.getUid() : "");
    }

    /**
     * Deletes all the messages, users, friends, groups and notifications kept here.
     */
    public static void cleanUp() {
        EmOrm.execRawSQL(DATABASE_NAME, "DELETE FROM dm_message");
        EmOrm.execRawSQL(DATABASE_NAME, "DELETE FROM dm_user");
        EmOrm.execRawSQL(DATABASE_NAME, "DELETE FROM dm_friend");
        GroupMessageDao.clearAll();
        GroupSummaryDao.clearAll();
        NotifyMessageDao.clearAllNotifies();
    }
}
