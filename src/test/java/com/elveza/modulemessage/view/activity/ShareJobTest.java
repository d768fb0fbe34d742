/*
 * Prepares the share targets on the server first: a mutual follow with Bob, Bob's group, Ann's
 * agreement sent from a second client of hers, and Ann's post. It then signs Ann in and shares
 * through the UI: the feed tab, the post's social_op button, the first action of the share menu,
 * and the contact list whose ViewPager pages hold friends and groups. After each confirm, Bob's IM
 * client is read for the packet the share produced.
 */
package com.elveza.modulemessage.view.activity;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.bean.proto.LvbIM_PrivateMessageBag;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiveGroupMessage;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.elveza.modulemessage.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user shares her post from the feed's share menu to a friend and to a group she is in: the friend's client
 * receives it as a direct message, and the group's other member as a group message.
 */
@RunWith(DeviceRunner.class)
public class ShareJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MessageJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
    }

    @Test
    public void postSharedToAFriendAndToAGroupArrives() throws Exception {
        JsonObject ann = register("Ann");
        JsonObject bob = register("Bob");
        follow(ann, bob);
        follow(bob, ann);
        Client bobIm = new Client(bob);
        // A second client for Ann receives the invitation and agrees on her behalf, so she is a
        // group member before the UI starts.
        Client annOtherPhone = new Client(ann);
        int groupId = bobIm.call("/LiveCastGroupService/CreateGroup", "{\"name\":\"Bob's circle\",\"address\":\"Harbour\"}")
                .get("data").getAsInt();
        bobIm.call("/LiveCastGroupService/InviteUserToGroup", "{\"groupID\":" + groupId + ",\"userID\":\"" + uid(ann) + "\"}");
        // The Content of the first message in the bag is JSON holding the InviteID for UserAgree.
        JsonObject invite = new JsonParser().parse(LvbIM_PrivateMessageBag.ADAPTER.decode(
                annOtherPhone.next(-116).getBody()).CommMessages.get(0).Content).getAsJsonObject();
        annOtherPhone.call("/LiveCastGroupService/UserAgree", "{\"invitationID\":\"" + invite.get("InviteID").getAsString() + "\"}");
        as(ann, "/api/CommunityAction/Post", "content=Noodles at the harbour");
        HomeActivity home = signInToHome(ann);

        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        // Child 3 of the tab bar opens the feed that shows Ann's post.
        tabs.getChildAt(3).performClick();
        View feed = tabs.getCurrentFragmentInstance().getView();
        waitFor("the post in the feed", () -> findText(feed, "Noodles at the harbour") != null);
        feed.findViewById(com.elveza.modulesocial.R.id.social_op).performClick();
        // Runs the pending looper work so the menu fragment has been added before it is looked up
        // by its tag.
        idle();
        View menu = ((android.support.v4.app.DialogFragment) tabs.getCurrentFragmentInstance().getChildFragmentManager()
                .findFragmentByTag("social_more_tag")).getView();
        RecyclerView shareActions = (RecyclerView) menu.findViewById(com.elveza.modulebase.R.id.rv_share_action);
        shareActions.getChildAt(0).performClick();
        // The first share action opens the contact list, which next() returns as the activity
        // started from home.
        Activity shareList = next(home);
        View screen = shareList.getWindow().getDecorView();
        ViewPager pages = (ViewPager) shareList.findViewById(R.id.contact_viewpager);

        // Bob is tapped on page 1 and the group on page 2.
        pages.setCurrentItem(1);
        tapRow(screen, "Bob");
        confirm();
        // Bob's client gets the direct share as a private message bag whose first message holds
        // the post's text.
        LvbIM_PrivateMessageBag bag = LvbIM_PrivateMessageBag.ADAPTER.decode(bobIm.next(-116).getBody());
        assertEquals(205, (int) bag.CommMessages.get(0).ContentType);
        assertTrue(bag.CommMessages.get(0).Content, bag.CommMessages.get(0).Content.contains("Noodles at the harbour"));

        pages.setCurrentItem(2);
        tapRow(screen, "Bob's circle");
        confirm();
        LvbIM_ReceiveGroupMessage shared;
        // Bob's client may receive other group packets first; only the first one with content type
        // 10 is checked.
        do {
            shared = LvbIM_ReceiveGroupMessage.ADAPTER.decode(bobIm.next(-87).getBody());
        } while (shared.ContentType != 10);
        assertTrue(shared.Content, shared.Content.contains("Noodles at the harbour"));
        assertEquals(uid(ann), shared.Sender.IntegratedSysUserID);
    }

    /**
     * Waits for a showing MaterialDialog, taps its positive button, then runs the looper so the
     * share's work proceeds.
     */
    private static void confirm() throws Exception {
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }
}
