/*
 * Seeds the notification store directly through NotifyMessageDao with 60 gift notifications, timed
 * 1 to 60, and one fan notification at time 61. The test then drives NotifyTypeTwoPresenter
 * through play, onPlayComplete and seekTo, reading each page the view receives from mPages. setUp
 * resets the database pool and plants a signed-in account by reflection, so no server or login is
 * involved. Only the stored rows and the unread counts are checked.
 */
package com.elveza.modulemessage.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.notifymessage.model.NotifyMessage;
import com.elveza.modulemessage.view.NotifyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The gift notifications' list (NotifyTypeTwoPresenter on the stored notifications): the newest 50 first, the older
 * ones on load more, and opening the list marks the gift notifications read while other kinds stay unread.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class GiftNotifyJobTest {
    /**
     * Each showNotifications call adds its list, and nextPage takes the lists in arrival order.
     */
    private final BlockingQueue<List<NotifyMessage>> mPages = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The database pool outlives the application of an earlier test in this JVM: this test's application opens its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.elveza.orm.internal.DatabasePool.class, "sInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        DMDatabase.init(app);
        // Written into AccountManager's private static field so the code under test sees a
        // signed-in user with uid "me" without a login call.
        Account account = new Account();
        account.setUid("me");
        Field field = AccountManager.class.getDeclaredField("account");
        field.setAccessible(true);
        field.set(null, account);
    }

    @Test
    public void giftNotificationsPageNewestFirstAndOpeningMarksThemRead() throws Exception {
        // Each time, 1 to 60, also becomes the message id, so every row is distinct.
        for (int i = 1; i <= 60; i++) {
            save(NotifyMessage.TYPE_GIFT, i);
        }
        // At time 61 the fan notification is newer than every gift, yet the first page starts at
        // 60, so it stays out of the gift list; it also has to stay unread.
        save(NotifyMessage.TYPE_FAN, 61);

        NotifyTypeTwoPresenter presenter = new NotifyTypeTwoPresenter(new NotifyView() {
            @Override
            public void showNotifications(List<NotifyMessage> messages, String loadType) {
                mPages.add(messages);
            }
        });
        // Worked paging: 60 gifts sorted newest first give times 60 down to 11 on the first page
        // of 50, and 10 down to 1 on the next page.
        presenter.play();
        List<NotifyMessage> first = nextPage();
        assertEquals(50, first.size());
        assertEquals(60, first.get(0).getTime());
        assertEquals(11, first.get(49).getTime());
        assertEquals("rose", first.get(0).getGiftName());

        // The remaining ten gifts arrive as the second page after onPlayComplete.
        presenter.onPlayComplete();
        List<NotifyMessage> more = nextPage();
        assertEquals(10, more.size());
        assertEquals(10, more.get(0).getTime());
        assertEquals(1, more.get(9).getTime());

        // seekTo gets the newest gift's time; marking may finish after the call returns, so the
        // unread count is polled for up to 10 s before the assertions.
        presenter.seekTo(first.get(0).getTime());
        long end = System.currentTimeMillis() + 10000;
        while (NotifyMessageDao.countUnread() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Only the fan notification is left unread.
        assertEquals(1, NotifyMessageDao.countUnread());
        // The first row of countUnreadByType holds the single unread fan notification.
        assertEquals(1, NotifyMessageDao.countUnreadByType().get(0).getUnreadCount());
    }

    private static void save(int type, long time) {
        NotifyMessage message = new NotifyMessage();
        // The time is part of the uid, so each notification has its own sender uid.
        message.setUid("u" + time);
        message.setNickname("Ann");
        message.setGiftName("rose");
        message.setGiftNum(1);
        message.setTickets(10);
        // The content is built only after nickname, gift and ticket fields are set, and the id and
        // time are set after it.
        if (type == NotifyMessage.TYPE_GIFT) {
            message.createGiftNotifyContent();
        } else {
            message.createFanNotifyContent();
        }
        message.setMsgId(time);
        message.setTime(time);
        NotifyMessageDao.saveNotifyMessage(message);
    }

    /** Runs the main looper (the presenter answers there) until a page came. */
    private List<NotifyMessage> nextPage() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every due main-looper task on each pass, then checks for a page and sleeps 20
            // ms until the 10 s deadline passes.
            shadowOf(Looper.getMainLooper()).idle();
            List<NotifyMessage> page = mPages.poll();
            if (page != null) {
                return page;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page within 10 s");
    }
}
