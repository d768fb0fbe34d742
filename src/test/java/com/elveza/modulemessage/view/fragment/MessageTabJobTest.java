/*
 * One end-to-end test drives Home's message tab through the static helpers of MessageJobUsers: it
 * registers users, lets their IM clients send to Ann, signs her in, then polls the views with
 * waitFor and findText until the expected text appears. A server started once for the class in
 * startServer answers every call. send goes through Client.call, and bobIm.next reads what reaches
 * Bob's connection. Each activity opened by a row tap is fetched with next(home), so a tap must
 * come before the next call that reads it.
 */
package com.elveza.modulemessage.view.fragment;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.im.impl.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.activity.DirectMsgPostActivity;
import com.elveza.modulemessage.view.activity.StrangerMsgListActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's message tab as a signed-in user sees it: a friend's conversation, one folder row for the strangers' ones
 * (which opens the stranger list), their unread counts, and a direct message to the friend that shows at once and
 * reaches his client; his reply, come while the conversation is open, counts as read.
 */
@RunWith(DeviceRunner.class)
public class MessageTabJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server once for the whole class; stopServer stops it after the last test.
        MessageJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
    }

    @Test
    public void tabListsFriendsAndStrangerFolderAndASentMessageShowsAndArrives() throws Exception {
        JsonObject ann = register("Ann");
        JsonObject bob = register("Bob");
        JsonObject carl = register("Carl");
        // Ann and Bob follow each other, so Bob's conversation gets a row of its own, while Carl,
        // whom Ann doesn't follow, is expected only inside the stranger folder.
        follow(ann, bob);
        follow(bob, ann);
        Client bobIm = new Client(bob);
        Client carlIm = new Client(carl);
        send(bobIm, ann, "hi from bob");
        send(carlIm, ann, "hi from carl");

        HomeActivity home = signInToHome(ann);
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        // Child 2 of the tab bar is clicked, and the fragment this makes current is the one whose
        // view every later search scans.
        tabs.getChildAt(2).performClick();
        View tab = tabs.getCurrentFragmentInstance().getView();
        // The folder row shows the latest stranger message prefixed with the sender's name and a
        // colon, as in "Carl:hi from carl".
        waitFor("the friend's row and the stranger folder", () -> findText(tab, "hi from bob") != null
                && findText(tab, "Carl:hi from carl") != null);
        // The unread count shows, on a mark of its own colour.
        TextView count = (TextView) tab.findViewById(R.id.unread_msg_num);
        // findViewById returns the first unread badge in the tab's tree; its background must be a
        // GradientDrawable, or the cast fails.
        int mark = ((GradientDrawable) count.getBackground()).getColor().getDefaultColor();
        // The badge must show "1" on a fully opaque colour (alpha 255) that differs from the
        // digit's own colour.
        assertTrue(count.isShown() && "1".contentEquals(count.getText()) && Color.alpha(mark) == 255
                && mark != count.getCurrentTextColor());

        tapRow(tab, home.getString(R.string.stranger_msg));
        Activity strangers = next(home);
        assertTrue(strangers instanceof StrangerMsgListActivity);
        waitFor("Carl in the stranger list", () -> findText(strangers.getWindow().getDecorView(), "hi from carl") != null);
        // Bob is a friend, so his message must not appear among the strangers.
        assertNull(findText(strangers.getWindow().getDecorView(), "hi from bob"));

        tapRow(tab, "hi from bob");
        DirectMsgPostActivity chat = next(home);
        // Home goes to the back while the conversation shows.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        View screen = chat.getWindow().getDecorView();
        EditText input = (EditText) chat.findViewById(R.id.edit_content);
        // A text of spaces only must be refused with the toast, so the input counts as empty once
        // blanks are ignored.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(chat.getString(R.string.can_not_send_empty_message), ShadowToast.getTextOfLatestToast());
        input.setText("hello bob");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // idle runs the queued UI work, so the sent message's row exists before the check.
        idle();
        assertNotNull("the sent message shows at once", findText(screen, "hello bob"));

        // The packet read with this command number is decoded as a private message bag; its first
        // message must carry Ann's text and her user id as sender.
        LvbIM_PrivateMessageBag bag = LvbIM_PrivateMessageBag.ADAPTER.decode(bobIm.next(-116).getBody());
        assertEquals("hello bob", bag.CommMessages.get(0).Content);
        assertEquals(uid(ann), bag.CommMessages.get(0).Sender.IntegratedSysUserID);

        // Bob's reply, while the conversation is open, shows there and is read: back on the tab, which lists Carl's
        // new message too, Bob's row counts none.
        send(bobIm, ann, "reply from bob");
        waitFor("the reply in the conversation", () -> findText(screen, "reply from bob") != null);
        // Carl's later message serves as the sign that the tab has refreshed after resume; only
        // then does the check that Bob's badge is hidden mean something.
        send(carlIm, ann, "are you there");
        chat.onBackPressed();
        // Home comes back to the front, matching the pause above.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        waitFor("Bob's row read", () -> findText(tab, "Carl:are you there") != null
                && !row(findText(tab, "Bob")).findViewById(R.id.unread_msg_num).isShown());
    }

    /**
     * Walks up the parents until the view's parent is a RecyclerView and returns that list item,
     * so the view must sit inside a RecyclerView item.
     */
    private static View row(View view) {
        return view.getParent() instanceof android.support.v7.widget.RecyclerView ? view : row((View) view.getParent());
    }

    private static void send(Client from, JsonObject to, String text) throws Exception {
        // The text is put into the JSON body unescaped, so it must not hold quotes or backslashes.
        from.call("/LivecastForApp/IMSendMessage", "{\"receiverID\":\"" + uid(to) + "\",\"msgContent\":\"" + text
                + "\",\"contentType\":200}");
    }
}
