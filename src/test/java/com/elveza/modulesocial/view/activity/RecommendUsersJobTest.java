/*
 * Runs one user journey against the server that SocialJobUsers.start brings up for the whole
 * class, with SocialJobUsers.stop run after it. Ann and Bob are set up through direct calls to the
 * server's paths. Carol then works only through the UI: from her me tab to her empty posts page,
 * then into the recommend screen, then back to her social tab. What the server holds is checked by
 * calling the follow-list path, not by reading the screen.
 */
package com.elveza.modulesocial.view.activity;

import static com.elveza.modulesocial.SocialJobUsers.await;
import static com.elveza.modulesocial.SocialJobUsers.call;
import static com.elveza.modulesocial.SocialJobUsers.opened;
import static com.elveza.modulesocial.SocialJobUsers.row;
import static com.elveza.modulesocial.SocialJobUsers.shown;
import static com.elveza.modulesocial.SocialJobUsers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.moduleme.view.activity.CompleteBasicUserInfoActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.SocialJobUsers;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * A new user with no posts of her own is offered users to follow (those she doesn't follow yet, most followed
 * first); she follows the ones she leaves chosen, and their posts show in her social tab, whose header also offers
 * the users near her phone.
 */
@RunWith(DeviceRunner.class)
public class RecommendUsersJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SocialJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        SocialJobUsers.stop();
    }

    @Test
    public void chosenRecommendedUsersAreFollowedAndTheirPostsShow() throws Exception {
        // Carol registers last and has no follows or posts, so her posts page offers the single
        // action awaited at 64.
        JsonObject ann = SocialJobUsers.register("13600136031", "Ann");
        JsonObject bob = SocialJobUsers.register("13600136032", "Bob");
        JsonObject carol = SocialJobUsers.register("13600136033", "Carol");
        // Bob following Ann gives Ann one fan, which puts her first in the recommend list checked
        // at 71.
        call(bob, "/LVB/api/UserAction/AddFollow", "user_id=" + ann.get("UID").getAsString());
        call(ann, "/LVB/api/CommunityAction/Post", "content=Harbour+sunset&latitude=31.2315&longitude=121.4745");
        // Bob's post should stay out of Carol's feed at 84, because he is left unchosen on the
        // recommend screen.
        call(bob, "/LVB/api/CommunityAction/Post", "content=Night+market&latitude=31.1990&longitude=121.5010");

        HomeActivity home = SocialJobUsers.signIn(carol);
        // Tab 4 is the fragment holding the my-social entry. Tab 3, used further down, is the
        // social tab.
        Fragment me = SocialJobUsers.tab(home, 4);
        me.getView().findViewById(R.id.user_my_social_layout).performClick();
        Activity myPosts = opened(home, SocialListActivity.class);
        // The failure message dumps every text on the screen, so a wrong state can be seen when
        // the wait runs out.
        await(() -> shown(myPosts.getWindow().getDecorView(), R.id.tv_action).size() == 1, "my posts: "
                + texts(myPosts.getWindow().getDecorView()));
        shown(myPosts.getWindow().getDecorView(), R.id.tv_action).get(0).performClick();
        Activity recommend = opened(myPosts, RecommendAttentionActivity.class);
        await(() -> shown(recommend.getWindow().getDecorView(), "Bob") != null, "users to follow: "
                + texts(recommend.getWindow().getDecorView()));
        // Rows are read in the order the server returned them. Ann is asserted at index 0, so the
        // click on index 1's head deselects Bob.
        List<View> users = shown(recommend.getWindow().getDecorView(), R.id.tv_recommend_name);
        assertEquals("Ann, who has a fan, first", "Ann", ((TextView) users.get(0)).getText().toString());
        // Every user comes chosen; Bob is left out.
        row(users.get(1)).findViewById(R.id.sdv_recommend_head).performClick();
        // Confirming follows only the users still chosen and then moves on to the basic-info
        // screen. The follow count of 1 at 76 proves that Bob's deselection held.
        recommend.findViewById(R.id.lb_sure).performClick();
        opened(recommend, CompleteBasicUserInfoActivity.class);
        assertEquals(1, call(carol, "/LVB/api/User/GetUserFollowList", "user_id=" + carol.get("UID").getAsString())
                .get("count").getAsInt());

        Fragment social = SocialJobUsers.tab(home, 3);
        // The feed is the child fragment inside social_container. It is refreshed by calling its
        // listener directly, so it reloads after the new follow without a swipe gesture.
        Fragment feed = social.getChildFragmentManager().findFragmentById(R.id.social_container);
        ((SwipeRefreshLayout.OnRefreshListener) feed).onRefresh();
        await(() -> shown(social.getView(), "Harbour sunset") != null, "Ann's post in Carol's feed: "
                + texts(social.getView()));
        // This is checked right after Ann's post appears, so it assumes both posts would arrive in
        // the same answer.
        assertNull(shown(social.getView(), "Night market"));
        // The header offers the users near the phone (its answer may come after the feed's): Bob, not followed yet,
        // follows from there.
        await(() -> shown(social.getView(), "Bob") != null, "Bob near the phone");
        // Starting from Bob's name, this climbs the parent views to the first ancestor that holds
        // a follow button, which is Bob's item in the header.
        View nearBob = shown(social.getView(), "Bob");
        while (nearBob.findViewById(R.id.follow_btn) == null) {
            nearBob = (View) nearBob.getParent();
        }
        nearBob.findViewById(R.id.follow_btn).performClick();
        // The expected count of 2 is Ann plus Bob. It is awaited because the click's request may
        // still be in flight.
        await(() -> call(carol, "/LVB/api/User/GetUserFollowList", "user_id=" + carol.get("UID").getAsString())
                .get("count").getAsInt() == 2, "Carol follows Bob");
    }
}
