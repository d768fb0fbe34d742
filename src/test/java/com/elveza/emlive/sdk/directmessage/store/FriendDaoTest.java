/*
 * Exercises DMUserDao and FriendDao against a real ORM database under Robolectric. It checks how
 * follow changes move a user between relations and how received messages build unread counts.
 * setUp must run before each test: it opens dm.db with the DMUser and Friend tables, registers
 * their generated adapters once, and places an Account with uid "me" in AccountManager, so queries
 * scoped to the current account find rows.
 */
package com.elveza.emlive.sdk.directmessage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.Friend;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeIM;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.adapter.DMUser$$TableAdapter;
import com.elveza.orm.adapter.Friend$$TableAdapter;
import com.elveza.orm.adapter.OrmAdapterManager;
import com.elveza.orm.query.Select;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendDaoTest {

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.application);
        EmOrm.initModule("Push");
        // The app registers these in ClassMap; the adapters keep the database they were set up with.
        if (!OrmAdapterManager.sTableAdapterMap.containsKey(DMUser.class)) {
            OrmAdapterManager.sTableAdapterMap.put(DMUser.class, new DMUser$$TableAdapter());
            OrmAdapterManager.sTableAdapterMap.put(Friend.class, new Friend$$TableAdapter());
        }
        Configuration configuration = new Configuration("dm.db", 1);
        configuration.addTableEntry(DMUser.class);
        configuration.addTableEntry(Friend.class);
        EmOrm.initialize(RuntimeEnvironment.application, configuration);

        Account account = new Account();
        account.setUid("me");
        // Reflection sets AccountManager's private static account field directly. Its uid "me" is
        // the account_id that friendRows filters on.
        Field field = AccountManager.class.getDeclaredField("account");
        field.setAccessible(true);
        field.set(null, account);
    }

    /**
     * Reads the stored relation for uid. The row must exist, because the result of getUser is
     * dereferenced without a check.
     */
    private static int relationOf(String uid) {
        return DMUserDao.getUser(uid).getRelation();
    }

    /**
     * Counts the Friend rows for uid that belong to account "me".
     */
    private static int friendRows(String uid) {
        return new Select(Friend.class).columnAnd("account_id", "me").columnAnd("uid", uid).count();
    }

    /**
     * Builds a FriendChangeIM with Gson from the JSON keys uid and change_type, so the test goes
     * through the same field mapping as a real message.
     */
    private static FriendChangeIM change(String uid, int type) {
        return new Gson().fromJson("{\"uid\":\"" + uid + "\",\"change_type\":" + type + "}", FriendChangeIM.class);
    }

    /** Following, being followed back and losing either side move the user between the relations. */
    @Test
    public void followChangesMoveTheRelation() {
        // addStranger with the trailing 3 leaves u1 at FOLLOW, and the user is then no longer
        // counted as a stranger.
        DMUserDao.addStranger("u1", "Ann", 3);
        assertEquals(DMUser.FOLLOW, relationOf("u1"));
        assertFalse(DMUserDao.isStranger("u1"));

        // Change type 3 on a followed user gives FRIEND and adds exactly one Friend row under
        // account "me".
        FriendDao.applyFriendChange(change("u1", 3));
        assertEquals(DMUser.FRIEND, relationOf("u1"));
        assertEquals(1, friendRows("u1"));

        // Change type 2 steps the friend back to FOLLOW and removes that Friend row.
        FriendDao.applyFriendChange(change("u1", 2));
        assertEquals(DMUser.FOLLOW, relationOf("u1"));
        assertEquals(0, friendRows("u1"));

        // clearRelation returns u1 to STRANGER, and isStranger agrees.
        DMUserDao.clearRelation("u1");
        assertEquals(DMUser.STRANGER, relationOf("u1"));
        assertTrue(DMUserDao.isStranger("u1"));

        // A follower who is followed back is a friend at once.
        FriendDao.applyFriendChange(change("u1", 3));
        // The same change type 3, applied to a stranger, gives FOLLOWED rather than FRIEND, so the
        // result depends on the relation already stored.
        assertEquals(DMUser.FOLLOWED, relationOf("u1"));
        // With FOLLOWED stored, the addStranger call that earlier gave FOLLOW now gives FRIEND.
        DMUserDao.addStranger("u1", "Ann", 3);
        assertEquals(DMUser.FRIEND, relationOf("u1"));
    }

    /** Messages from a stranger count as the strangers' unread until they are marked read. */
    @Test
    public void receivedMessagesCountAsUnread() {
        // Sender s1 has no stored row beforehand, and after handling it ends up in the stranger
        // list.
        DMUser sender = new DMUser();
        sender.setUid("s1");
        sender.setNickname("Bob");
        DMMessage first = new DMMessage();
        first.setSender(sender);
        first.setSendDateTime(100);
        DMMessage second = new DMMessage();
        second.setSender(sender);
        second.setSendDateTime(200);

        // Two messages from one sender: the unread count becomes 2, and the last message time is
        // the later send time, 200 rather than 100.
        DMUserDao.handleReceivedMessages(Arrays.asList(first, second));

        DMUser stored = DMUserDao.getUser("s1");
        assertEquals(2, stored.getUnreadNum());
        assertEquals(200, stored.getLastMsgTime());
        assertEquals(2, DMUserDao.getStrangerUnreadCount());
        assertEquals(1, DMUserDao.getStrangerList().size());
        assertEquals("s1", DMUserDao.getStrangerList().get(0).getUid());

        // clearAllUnread brings both the strangers' unread count and the overall total back to 0.
        DMUserDao.clearAllUnread();
        assertEquals(0, DMUserDao.getStrangerUnreadCount());
        assertEquals(0, DMUserDao.getUnreadTotal());
    }
}
