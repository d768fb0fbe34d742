/*
 * Builds notification strings with DMMessage.convertToNotificationMsg (sender 9001) or writes them
 * by hand, and feeds them to the MessageFactory singleton. Each case checks the class of the
 * message it returns, the text from getShowDetail(true), and the extras of the intent from
 * fillIntent. setUp initializes AppContext with the application before each test.
 */
package com.elveza.calrarex.push.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.push.bean.ChannelLiveMessage;
import com.elveza.calrarex.push.bean.DMSystemPushMessage;
import com.elveza.calrarex.push.bean.GroupPushMessage;
import com.elveza.calrarex.push.interfaces.IPushMessage;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push messages read as their producers write them ("TYPE--channelId--text--url--senderId" of the direct messages,
 * GroupMessage's "text@#@#9|||groupId|||groupName|||masterUid|||senderId"): the class, the text, the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFactoryTest {
    /**
     * Serves both as the AppContext and as the context that fillIntent builds its intents with.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        AppContext.init(mApp);
    }

    @Test
    public void directMessagesNameTheirTextAndPage() {
        IPushMessage notice = MessageFactory.getInstance().createMessage(
                message(DMMessage.MSG_TYPE_OFFICIAL_ACCOUNTS, "{\"content\":\"Weekly report\",\"url\":\"\"}"));
        assertTrue(notice instanceof DMSystemPushMessage);
        // The JSON's content field is the text that is shown.
        assertEquals("Weekly report", notice.getShowDetail(true));
        Intent page = notice.fillIntent(mApp);
        assertEquals("com.elveza.modulemessage.view.activity.DirectMsgPostActivity", page.getComponent().getClassName());
        // The notice's page carries the sender's id, 9001 as set by message().
        assertEquals("9001", page.getStringExtra("uid"));

        IPushMessage live = MessageFactory.getInstance().createMessage(
                message(DMMessage.MSG_TYPE_SYSTEM, "{\"type\":2,\"channel_id\":77,\"content\":\"Live now\",\"url\":\"\"}"));
        assertTrue(live instanceof ChannelLiveMessage);
        assertEquals("Live now", live.getShowDetail(true));
        // The -1 default would show that the channelId extra is missing.
        assertEquals(77, live.fillIntent(mApp).getIntExtra("channelId", -1));

        // A game invite writes nothing: no message.
        assertEquals(null, MessageFactory.getInstance().createMessage(message(DMMessage.MSG_TYPE_GAME_INVITE, "{}")));
        // Splitting on "--" gives five fields, "5", "0", "", "" and "9001", so the text and url
        // are empty; a message still comes back, but parseOk reports false.
        assertFalse(MessageFactory.getInstance().createMessage("5--0------9001").parseOk());
    }

    @Test
    public void groupMessageNamesItsGroup() {
        // "@#@#9" ends the text; the rest, split on "|||", gives group id 12, name Friends, master
        // uid m1 and sender s1.
        IPushMessage group = MessageFactory.getInstance().createMessage("[group] Ann: hi@#@#9|||12|||Friends|||m1|||s1");
        assertTrue(group instanceof GroupPushMessage);
        // The shown text is the group name, a colon, then the message text.
        assertEquals("Friends: [group] Ann: hi", group.getShowDetail(true));
        assertEquals(12, group.fillIntent(mApp).getIntExtra(GroupPushMessage.EXTRA_GROUP_ID, -1));
        assertEquals("m1", group.fillIntent(mApp).getStringExtra(GroupPushMessage.KEY_GROUP_MASTER_UID));
    }

    /**
     * Every message gets the same sender so that page extras such as uid can be checked against
     * it.
     */
    private static String message(int type, String content) {
        DMMessage message = new DMMessage();
        message.setContentType(type);
        message.setContent(content);
        message.setSenderId("9001");
        return message.convertToNotificationMsg();
    }
}
