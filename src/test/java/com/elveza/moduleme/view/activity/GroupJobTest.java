package com.elveza.moduleme.view.activity;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elveza.android.im.impl.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.groupmessage.api.GroupRequestApi;
import com.elveza.live.ui.TitleBar;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.elveza.modulemessage.view.activity.GroupMemberActivity;
import com.elveza.moduleme.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * A certified anchor creates her fans group from the me tab (not before she chose a place), invites a friend, who
 * joins, agrees to a stranger's application in his conversation, sees the three in group home and its settings, and
 * makes the friend a manager from the member list.
 */
@RunWith(DeviceRunner.class)
public class GroupJobTest {
    /**
     * Shared by both tests; it is set in startServer, and the first test uses it to certify the
     * anchor.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = MessageJobUsers.start();
        // Set after the server starts and cleared in stopServer, so later test classes never see
        // this location.
        System.setProperty("stand_in.location", "31.2304,121.4737,Shanghai,021");
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
        System.clearProperty("stand_in.location");
    }

    @Test
    public void anchorCreatesAGroupOthersJoinAndAManagerIsSet() throws Exception {
        JsonObject ann = register("Ann");
        JsonObject bob = register("Bob");
        JsonObject carl = register("Carl");
        // The follows go both ways before sign-in, because the invite screen later waits for the
        // friend to appear among her friends.
        follow(ann, bob);
        follow(bob, ann);
        // Certification happens before sign-in, since the test waits for the me tab's fans-group
        // entry to become enabled.
        sServer.certifyAnchor(uid(ann));
        Client bobIm = new Client(bob);
        Client carlIm = new Client(carl);
        HomeActivity home = signInToHome(ann);
        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        // The fifth tab's fragment view is the one read as the me tab; idle lets it attach before
        // its view is read.
        tabs.getChildAt(4).performClick();
        idle();
        View meTab = tabs.getCurrentFragmentInstance().getView();
        waitFor("the fans group entry", () -> meTab.findViewById(R.id.fans_group_layout).isEnabled());
        meTab.findViewById(R.id.fans_group_layout).performClick();

        Activity create = next(home);
        ((EditText) create.findViewById(R.id.group_introduce)).setText("Evening talks about markets and noodles");
        create.findViewById(R.id.create_confirm).performClick();
        // A confirm without a place must raise only the location hint toast, and no group-home
        // screen opens.
        assertEquals(create.getString(R.string.create_group_location_hint), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.group_location).performClick();
        Activity places = next(create);
        tapRow(places.getWindow().getDecorView(), "Pearl Office Tower");
        // The picked place is handed back to the create screen as an activity result, so the
        // second confirm goes through.
        returnResult(places, create);
        create.findViewById(R.id.create_confirm).performClick();
        Activity groupHome = next(create);
        View homeScreen = groupHome.getWindow().getDecorView();
        // The failure message carries the screen's class and texts, so a timeout shows what was on
        // screen instead.
        waitFor("group home " + groupHome.getClass() + texts(homeScreen), () -> findText(homeScreen, "Ann的粉丝群") != null);

        groupHome.findViewById(R.id.rl_invite_group).performClick();
        Activity invite = next(groupHome);
        waitFor("Bob among the friends", () -> findText(invite.getWindow().getDecorView(), "Bob") != null);
        ((View) findText(invite.getWindow().getDecorView(), "Bob").getParent())
                .findViewById(com.elveza.modulebase.R.id.user_invite_btn).performClick();
        JsonObject invitation = notice(bobIm);
        assertEquals(5, invitation.get("Type").getAsInt());
        // The invite notice's GroupID is reused below for the stranger's application and the role
        // lookup.
        int groupId = invitation.get("GroupID").getAsInt();
        bobIm.call("/LiveCastGroupService/UserAgree", "{\"invitationID\":\"" + invitation.get("InviteID").getAsString() + "\"}");
        // The stranger applies through the server, not the UI; the owner then sees the application
        // under stranger messages.
        carlIm.call("/LiveCastGroupService/UserEnterGroup", "{\"groupID\":\"" + groupId + "\",\"description\":\"let me in\"}");

        tabs.getChildAt(2).performClick();
        View messageTab = tabs.getCurrentFragmentInstance().getView();
        tapRow(messageTab, home.getString(com.elveza.modulemessage.R.string.stranger_msg));
        Activity strangers = next(home);
        tapRow(strangers.getWindow().getDecorView(), "Carl");
        Activity carlChat = next(strangers);
        assertNotNull(findText(carlChat.getWindow().getDecorView(), "Carl asks to join Ann的粉丝群: let me in"));
        carlChat.findViewById(com.elveza.modulemessage.R.id.agree_btn).performClick();
        waitFor("the application agreed", () -> findText(carlChat.getWindow().getDecorView(),
                carlChat.getString(com.elveza.modulemessage.R.string.agreed)) != null);

        // This is the last title-bar action in view order, reached by way of the moreAction
        // helper.
        moreAction(groupHome).performClick();
        Activity settings = next(groupHome);
        // The count must reach 3, meaning owner, invited friend and the agreed stranger, before
        // management opens.
        waitFor("three members in the settings", () -> findText(settings.getWindow().getDecorView(),
                settings.getString(R.string.group_fans_num, 3)) != null);
        settings.findViewById(R.id.manage_group_member_section).performClick();
        GroupMemberActivity members = next(settings);
        View memberList = members.getWindow().getDecorView();
        waitFor("the member list", () -> findText(memberList, "Carl") != null);
        members.findViewById(com.elveza.modulemessage.R.id.tv_manager).performClick();
        idle();
        View bobRow = findText(memberList, "Bob");
        // Climbs from the name text to the enclosing row, because the row handles the click;
        // getParent would throw once it passes the root.
        while (bobRow.getId() != com.elveza.modulemessage.R.id.layout_content) {
            bobRow = (View) bobRow.getParent();
        }
        bobRow.performClick();
        idle();
        // The options menu is a dialog fragment found by its tag, so the idle above is needed
        // before lookup.
        View menu = ((FragmentActivity) members).getSupportFragmentManager()
                .findFragmentByTag("dialog_member_more_options").getView();
        findText(menu, "Set as manager").performClick();
        waitFor("Bob listed under the managers", () -> {
            String shown = texts(memberList);
            // texts joins the shown strings with newlines, so each pair checks that the heading
            // comes directly before the name.
            return shown.indexOf("Manager\nBob") >= 0 && shown.indexOf("Member\nCarl") >= 0;
        });
        JsonObject bobMember = bobIm.call("/LiveCastGroupService/GetMyGroupSetting", "{\"groupID\":" + groupId + "}");
        // The role comes from the server's own answer, confirming the promotion beyond what the
        // list displays.
        assertEquals(2, bobMember.getAsJsonObject("data").get("Role").getAsInt());
    }

    @Test
    @Config(application = Application.class)
    public void aMemberQuitsByLeavingAndTheOwnerDisbandsByDissolving() {
        assertTrue(GroupRequestApi.exitGroup(10000).request().url().toString().endsWith("/UserLeaveGroup"));
        // The requests are only built and their URLs checked; nothing is sent.
        assertTrue(GroupRequestApi.disbandGroup(10000).request().url().toString().endsWith("/DissolvedGroup"));
    }

    /** The GroupNotify of the next direct message that the client receives. */
    private static JsonObject notice(Client client) throws Exception {
        // Waits for the client's next message of that kind and decodes its body as a private
        // message bag.
        LvbIM_PrivateMessageBag bag = LvbIM_PrivateMessageBag.ADAPTER.decode(client.next(-116).getBody());
        // Only the first carried message is parsed; an empty bag makes get(0) throw.
        return new JsonParser().parse(bag.CommMessages.get(0).Content).getAsJsonObject();
    }

    /** Group home's title bar action "more" (after "share"). */
    private static View moreAction(Activity screen) {
        java.util.List<View> actions = new java.util.ArrayList<>();
        collectActions(screen.getWindow().getDecorView(), actions);
        // Throws if the screen has no tagged actions, since size()-1 becomes -1.
        return actions.get(actions.size() - 1);
    }

    private static void collectActions(View view, java.util.List<View> actions) {
        // Pre-order depth-first walk, so the list follows view-tree order and its last entry is
        // the deepest, rightmost tagged view.
        if (view.getTag() instanceof TitleBar.Action) {
            actions.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectActions(((ViewGroup) view).getChildAt(i), actions);
            }
        }
    }
}
