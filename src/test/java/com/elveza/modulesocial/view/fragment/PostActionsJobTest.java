/*
 * Drives one follower's actions on one post and checks each result both on the screen and on the
 * server, where post() reads the like, reply and reward counters. The steps depend on their order:
 * the reward is tried before any diamonds are credited and again after 20 are added, so the same
 * sequence yields first a refusal and then a payment. Ann then signs in to see her reward list.
 * Finally her home is destroyed and rebuilt from a saved Bundle to check that the social tab
 * restores a single feed.
 */
package com.elveza.modulesocial.view.fragment;

import static com.elveza.modulesocial.SocialJobUsers.await;
import static com.elveza.modulesocial.SocialJobUsers.call;
import static com.elveza.modulesocial.SocialJobUsers.opened;
import static com.elveza.modulesocial.SocialJobUsers.row;
import static com.elveza.modulesocial.SocialJobUsers.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.SocialJobUsers;
import com.elveza.modulesocial.view.activity.RewardListActivity;
import com.elveza.modulesocial.view.activity.SocialDetailActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * A follower likes a post in his social tab, comments on it in its detail (an empty comment is refused by the
 * server) and rewards it: with no diamonds the reward is refused, with some the balance pays for it, and the author's
 * reward list shows who sent what.
 */
@RunWith(DeviceRunner.class)
public class PostActionsJobTest {
    /**
     * Kept from start so the test can credit diamonds to a user directly.
     */
    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = SocialJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        SocialJobUsers.stop();
    }

    @Test
    public void followerLikesCommentsAndRewardsAPost() throws Exception {
        JsonObject ann = SocialJobUsers.register("13600136011", "Ann");
        JsonObject bob = SocialJobUsers.register("13600136012", "Bob");
        call(bob, "/LVB/api/UserAction/AddFollow", "user_id=" + ann.get("UID").getAsString());
        // The post's id is taken from the answer's data.id. post() uses it to read the server's
        // counters.
        int postId = call(ann, "/LVB/api/CommunityAction/Post", "content=Morning+run").getAsJsonObject("data")
                .get("id").getAsInt();

        HomeActivity home = SocialJobUsers.signIn(bob);
        Fragment feed = SocialJobUsers.tab(home, 3);
        await(() -> shown(feed.getView(), "Morning run") != null, "Ann's post in Bob's feed");
        row(shown(feed.getView(), "Morning run")).findViewById(R.id.social_do_like).performClick();
        // The like is checked on the server first. The feed's number is checked only after the
        // refresh below.
        await(() -> post(ann, postId).get("like_count").getAsInt() == 1, "the like counts");
        // Pulled down, the feed shows the like.
        ((SwipeRefreshLayout.OnRefreshListener) feed.getChildFragmentManager().findFragmentById(R.id.social_container))
                .onRefresh();
        // The number is compared as text because tv_like_num holds a CharSequence.
        await(() -> "1".contentEquals(((TextView) row(shown(feed.getView(), "Morning run"))
                .findViewById(R.id.tv_like_num)).getText()), "the feed shows the like");
        // This row is captured once and reused for the comment and reward clicks below.
        View post = row(shown(feed.getView(), "Morning run"));

        post.findViewById(R.id.social_do_comment).performClick();
        Activity detail = opened(home, SocialDetailActivity.class);
        EditText comment = (EditText) detail.findViewById(R.id.comment_input_view);
        // Sending with the input still empty comes first. The server's refusal arrives as the
        // toast awaited next.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> "the comment is empty".equals(ShadowToast.getTextOfLatestToast()), "the empty comment refused");
        comment.setText("Nice pace");
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> shown(detail.getWindow().getDecorView(), "Nice pace") != null, "the comment shows");
        // A reply count of 1 shows that the empty send added nothing.
        assertEquals(1, post(ann, postId).get("reply").getAsInt());
        detail.finish();

        // No diamonds: the first reward (a flower, 1 diamond) is refused.
        DialogFragment reward = openReward(feed, post);
        reward.getView().findViewById(R.id.reward_social_btn).performClick();
        // With no diamonds, the refusal is a MaterialDialog carrying the insufficient_balance
        // text.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(home.getString(R.string.insufficient_balance),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Both dialogs are dismissed so that the next openReward finds the dialog shown under the
        // same tag afresh.
        reward.dismiss();

        // The 20 diamonds are credited on the server. The next dialog awaits 20 in its balance
        // field before choosing.
        sServer.addDiamondsForTest(bob.get("UID").getAsString(), 20);
        DialogFragment paid = openReward(feed, post);
        await(() -> "20".contentEquals(((TextView) paid.getView().findViewById(R.id.tv_langhua))
                .getText()), "the balance shows");
        // Coffee costs 5 diamonds here: the balance goes 20 − 5 = 15 at 331, and the post's
        // reward_cnt becomes 5 at 332.
        row(shown(paid.getView(), "Coffee")).performClick();
        paid.getView().findViewById(R.id.reward_social_btn).performClick();
        await(() -> "Sent Coffee to Ann".equals(ShadowToast.getTextOfLatestToast()), "the reward is sent");
        assertEquals(15, UserManager.getUser2().getCoin());
        assertEquals(5, post(ann, postId).get("reward_cnt").getAsInt());

        // The author's own reward button opens the post's reward list.
        HomeActivity annsHome = SocialJobUsers.signIn(ann);
        Fragment annsFeed = SocialJobUsers.tab(annsHome, 3);
        await(() -> shown(annsFeed.getView(), "Morning run") != null, "Ann's own post");
        // On her own post, the reward button opens the reward list instead of the reward dialog.
        row(shown(annsFeed.getView(), "Morning run")).findViewById(R.id.social_do_reward).performClick();
        Activity rewards = opened(annsHome, RewardListActivity.class);
        await(() -> shown(rewards.getWindow().getDecorView(), "Bob") != null, "Bob in the reward list");
        assertNotNull(shown(rewards.getWindow().getDecorView(), "Sent 1 Coffee"));

        // Turned, the phone makes Ann's home again from its saved state: her social tab shows one feed.
        Bundle saved = new Bundle();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(annsHome), "controller")).pause()
                .saveInstanceState(saved).stop().destroy();
        // The activity is built anew from the bundle saved by the old one's controller, as a
        // rotation would.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup(saved).get();
        SocialJobUsers.idle();
        Fragment social = null;
        // The loop keeps the last HomeSocialFragment among the restored fragments.
        for (Fragment tab : again.getSupportFragmentManager().getFragments()) {
            social = tab instanceof HomeSocialFragment ? tab : social;
        }
        // Exactly one child in the container means the restored feed was not joined by a second
        // one.
        assertEquals("one feed", 1, ((ViewGroup) social.getView().findViewById(R.id.social_container)).getChildCount());
    }

    /**
     * Clicks the row's reward button, then looks for the dialog by the tag "social_reward_tag" in
     * the feed's child fragment manager, after SocialJobUsers.idle. It returns only once the
     * Coffee option shows.
     */
    private static DialogFragment openReward(Fragment feed, View post) throws Exception {
        post.findViewById(R.id.social_do_reward).performClick();
        SocialJobUsers.idle();
        DialogFragment dialog = (DialogFragment) feed.getChildFragmentManager().findFragmentByTag("social_reward_tag");
        await(() -> shown(dialog.getView(), "Coffee") != null, "the reward options");
        return dialog;
    }

    /**
     * Reads a post's data object from GetCommunityInfo, using viewer's session for the call.
     */
    private static JsonObject post(JsonObject viewer, int id) throws Exception {
        return call(viewer, "/LVB/api/Community/GetCommunityInfo", "id=" + id).getAsJsonObject("data");
    }
}
