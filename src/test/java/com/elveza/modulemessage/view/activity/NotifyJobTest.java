/*
 * Makes Bob act on Ann's account through server calls (follow, comment, like, and a gift after a
 * diamond top-up) while Ann is signed in on HomeActivity. Each notification list is then opened
 * from the message tab with open(), and the row texts are checked in the view dump. open waits for
 * a "1" in the entry before tapping it, so each check comes after the notification has reached the
 * tab. count measures how often a text occurs in a screen's dump.
 */
package com.elveza.modulemessage.view.activity;

import static com.elveza.modulemessage.MessageJobUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulemessage.MessageJobUsers;
import com.elveza.modulemessage.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Another user follows the signed-in user, comments on her post, likes it (a second like is refused) and sends her a
 * gift: each shows in her notification lists, opened from the message tab, as a readable row.
 */
@RunWith(DeviceRunner.class)
public class NotifyJobTest {
    /**
     * Kept from start() so the test can call server helpers such as addDiamondsForTest.
     */
    private static standin.StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = MessageJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        MessageJobUsers.stop();
    }

    @Test
    public void followCommentAndLikeShowInTheNotificationLists() throws Exception {
        JsonObject ann = register("Ann");
        JsonObject bob = register("Bob");
        HomeActivity home = signInToHome(ann);
        // Ann's post; the id read from data.id is what the comment and likes refer to.
        int post = as(ann, "/api/CommunityAction/Post", "content=Noodles at the harbour")
                .getAsJsonObject("data").get("id").getAsInt();
        follow(bob, ann);
        as(bob, "/api/CommentAction/AddComment", "topicid=" + post + "&text=Looks tasty");
        as(bob, "/api/ChannelAction/LikeChannel", "channel_id=" + post);
        // The second like is refused with this message, so the like list must hold a single row.
        assertEquals("liked already", as(bob, "/api/ChannelAction/LikeChannel", "channel_id=" + post)
                .get("message").getAsString());
        // Bob gets 10 diamonds from the server before sending 2 of gift number 2 to Ann.
        sServer.addDiamondsForTest(uid(bob), 10);
        as(bob, "/api/Gift/SendGift", "giftNo=2&sendCount=2&receiverUid=" + uid(ann));

        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(2).performClick();
        View tab = tabs.getCurrentFragmentInstance().getView();
        View fans = open(home, tab, R.id.fan_view, "Bob");
        // The fan list must show Bob only once.
        assertEquals(1, count(fans, "Bob"));
        View comments = open(home, tab, R.id.comment_view, "Looks tasty");
        assertEquals("commented on your 动态", findText(comments, "commented on").getText().toString());
        View likes = open(home, tab, R.id.notify_view, "liked your 动态");
        assertEquals(1, count(likes, "liked your"));
        assertNull(findText(likes, "str"));
        View gifts = open(home, tab, R.id.gift_view, "sent you 2 × Applause");
        // The gift row shows the tickets Ann earned as "+10 tickets".
        assertEquals("+10 tickets", findText(gifts, "tickets").getText().toString());
        // The row's avatar is Bob's avatar address (Fresco's controller names the request's uri).
        String avatar = String.valueOf(((SimpleDraweeView) gifts.findViewById(R.id.user_avatar)).getController());
        assertTrue(avatar, avatar.contains(ImageUrlUtil.getAvatarUrl(uid(bob), "180")));
    }

    /** Taps a notification entry of the message tab: the list that opens, once it shows the text. */
    private static View open(HomeActivity home, View tab, int entry, String text) throws Exception {
        // Waits for "1" to appear inside the entry view before tapping it.
        waitFor("an unread notification", () -> findText(tab.findViewById(entry), "1") != null);
        tab.findViewById(entry).performClick();
        // The list activity is the one next() reports as started from home.
        Activity list = next(home);
        View screen = list.getWindow().getDecorView();
        waitFor("a row reading " + text, () -> findText(screen, text) != null);
        return screen;
    }

    private static int count(View screen, String text) {
        // Splitting with the quoted text and limit -1 gives one piece more than there are matches;
        // for example, "Bob and Bob" split on "Bob" gives 3 pieces, so the count is 2.
        return texts(screen).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
