/*
 * Runs a group scenario end to end with the MessageJobUsers helpers: server start and stop,
 * registration, follows, raw IM clients, view search and waits. Bob and Carl act through Client
 * connections that call group services and wait for pushed packets, while Ann acts through the
 * real UI from HomeActivity on. The server-side setup comes first: the group is created, a send
 * from a non-member is refused, Carl is invited and agrees, and Ann is invited twice. The UI part
 * then walks the message tab, Bob's conversation, the group home and GroupMessageActivity, each
 * taken with next() from the activity before it. At the end, finishing those three activities
 * brings back the message tab for the last check.
 */
package com.elveza.modulemessage.view.activity;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiveGroupMessage;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.elveza.modulemessage.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A user invited to a friend's group agrees in their conversation, opens the group from there and chats: her
 * message reaches the other members' clients, theirs shows in her chat, whose member list shows the three, and
 * the message tab lists the group.
 */
@RunWith(DeviceRunner.class)
public class GroupMessageJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class and is stopped in stopServer.
        MessageJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
    }

    @Test
    public void invitedUserJoinsAndHerGroupMessageReachesTheOthers() throws Exception {
        JsonObject ann = register("Ann");
        JsonObject bob = register("Bob");
        JsonObject carl = register("Carl");
        follow(ann, bob);
        follow(bob, ann);
        Client bobIm = new Client(bob);
        Client carlIm = new Client(carl);
        // The new group's id is read from the response's data field.
        int groupId = bobIm.call("/LiveCastGroupService/CreateGroup", "{\"name\":\"Bob's circle\",\"address\":\"Harbour\","
                + "\"description\":\"Friends of Bob who like the harbour\"}").get("data").getAsInt();
        // Before he joins, Carl's send is refused with this message, which shows that membership
        // is checked.
        assertEquals("not a member of the group", carlIm.call("/LiveCastGroupService/IMSendGroupMessage",
                "{\"groupId\":" + groupId + ",\"messageContent\":\"let me talk\",\"contentType\":0}").get("message").getAsString());
        bobIm.call("/LiveCastGroupService/InviteUserToGroup", "{\"groupID\":" + groupId + ",\"userID\":\"" + uid(carl) + "\"}");
        // Carl's client gets the invitation as a private message bag; the Content of its first
        // message is JSON holding the InviteID that UserAgree needs.
        JsonObject carlInvite = new com.google.gson.JsonParser().parse(com.elveza.android.im.impl.bean.proto
                .LvbIM_PrivateMessageBag.ADAPTER.decode(carlIm.next(-116).getBody()).CommMessages.get(0).Content).getAsJsonObject();
        carlIm.call("/LiveCastGroupService/UserAgree", "{\"invitationID\":\"" + carlInvite.get("InviteID").getAsString() + "\"}");
        bobIm.call("/LiveCastGroupService/InviteUserToGroup", "{\"groupID\":" + groupId + ",\"userID\":\"" + uid(ann) + "\"}");
        bobIm.call("/LiveCastGroupService/InviteUserToGroup", "{\"groupID\":" + groupId + ",\"userID\":\"" + uid(ann) + "\"}");

        // Ann signs in only after all the server-side setup, so both invitations are already
        // waiting in Bob's conversation.
        HomeActivity home = signInToHome(ann);
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        // Child 2 of the tab bar is the message tab, which is kept as messageTab for the final
        // check.
        tabs.getChildAt(2).performClick();
        View messageTab = tabs.getCurrentFragmentInstance().getView();
        tapRow(messageTab, "Bob");
        Activity bobChat = next(home);
        // The text is built from the group's name and address given at CreateGroup; if it is
        // missing, the assertion message lists every text on screen.
        View invitation = findText(bobChat.getWindow().getDecorView(), "You are invited to join Bob's circle (Harbour)");
        assertNotNull(texts(bobChat.getWindow().getDecorView()), invitation);
        bobChat.findViewById(R.id.agree_btn).performClick();
        waitFor("the invitation agreed", () -> findText(bobChat.getWindow().getDecorView(), bobChat.getString(R.string.agreed)) != null);
        // Bob invited her twice: agreeing one marks the other as agreed too.
        waitFor("both invitations agreed", () -> texts(bobChat.getWindow().getDecorView())
                .split(bobChat.getString(R.string.agreed) + "\n", -1).length == 3);
        bobChat.findViewById(R.id.check_btn).performClick();
        Activity groupHome = next(bobChat);
        waitFor("group home with the chat button", () -> findText(groupHome.getWindow().getDecorView(),
                groupHome.getString(com.elveza.moduleme.R.string.chat)) != null);
        groupHome.findViewById(com.elveza.moduleme.R.id.host_action).performClick();
        GroupMessageActivity chat = next(groupHome);
        View screen = chat.getWindow().getDecorView();
        // "(3)" is the member count: Bob, Carl and Ann.
        waitFor("the member list with the three", () -> findText(screen, "Carl") != null && findText(screen, "Bob") != null
                && findText(screen, "(3)") != null);

        EditText input = (EditText) chat.findViewById(R.id.edit_content);
        input.setText("hello group");
        // Sends through the IME send action, as the keyboard's send key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Each other member's client must receive the text; the loop skips received group packets
        // until one has content type 0, and only that one is checked.
        for (Client member : new Client[]{bobIm, carlIm}) {
            LvbIM_ReceiveGroupMessage received;
            do {
                received = LvbIM_ReceiveGroupMessage.ADAPTER.decode(member.next(-87).getBody());
            } while (received.ContentType != 0);
            assertEquals("hello group", received.Content);
            assertEquals(uid(ann), received.Sender.IntegratedSysUserID);
        }
        // Bob's reply goes through the server and must appear in Ann's open chat.
        bobIm.call("/LiveCastGroupService/IMSendGroupMessage", "{\"groupId\":" + groupId
                + ",\"messageContent\":\"welcome Ann\",\"contentType\":0}");
        waitFor("Bob's message in the chat", () -> findText(screen, "welcome Ann") != null);

        // Finishing the activities in reverse order returns to the home screen, where the group's
        // name must appear in the message tab's text dump as a row of its own, between newlines.
        chat.finish();
        groupHome.finish();
        bobChat.finish();
        waitFor("the group's row in the message tab", () -> texts(messageTab).contains("\nBob's circle\n"));
    }
}
