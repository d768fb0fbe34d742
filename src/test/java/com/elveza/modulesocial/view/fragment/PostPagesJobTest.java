/*
 * Ann publishes two posts that differ in label, and the second also carries a stock and two
 * pictures. Bob, who follows her, opens that second post's detail from his feed. From the detail
 * he opens the label's page, the stock's page and the photos page, each time clicking inside the
 * detail and leaving the page he opened before still open. The label page must list only posts
 * under that label, which the first post's different label tests.
 */
package com.elveza.modulesocial.view.fragment;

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
import android.support.v4.view.ViewPager;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.SocialJobUsers;
import com.elveza.modulesocial.view.activity.LabelSpecActivity;
import com.elveza.modulesocial.view.activity.PhotoNewPageActivity;
import com.elveza.modulesocial.view.activity.SocialDetailActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;

/**
 * From a post's detail a user opens its label's page and its stock's page, each listing the posts that the server
 * holds under them, and its photos' page showing the post's pictures.
 */
@RunWith(DeviceRunner.class)
public class PostPagesJobTest {
    /**
     * Kept from start so picture URLs can use the server's port.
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
    public void labelStockAndPhotoPagesShowWhatTheServerHolds() throws Exception {
        JsonObject ann = SocialJobUsers.register("13600136021", "Ann");
        JsonObject bob = SocialJobUsers.register("13600136022", "Bob");
        call(bob, "/LVB/api/UserAction/AddFollow", "user_id=" + ann.get("UID").getAsString());
        // The pictures point at this server's own /social/pictures/ path on the loopback address.
        String pictures = "http://127.0.0.1:" + sServer.port() + "/social/pictures/";
        call(ann, "/LVB/api/CommunityAction/Post", "content=Rainy+walk&topics=Rain");
        // The two image URLs are joined with ";" in one images field.
        call(ann, "/LVB/api/CommunityAction/Post", "content=Steel+lunch&topics=Sunny+days&stocks=Riverbend+Steel"
                + "&images=" + pictures + "a.jpg;" + pictures + "b.jpg");

        HomeActivity home = SocialJobUsers.signIn(bob);
        Fragment feed = SocialJobUsers.tab(home, 3);
        await(() -> shown(feed.getView(), "Steel lunch") != null, "Ann's post in Bob's feed");
        row(shown(feed.getView(), "Steel lunch")).performClick();
        Activity detail = opened(home, SocialDetailActivity.class);
        // The stock name showing marks the detail as loaded.
        await(() -> shown(detail.getWindow().getDecorView(), "Riverbend Steel") != null, "the post's detail: "
                + texts(detail.getWindow().getDecorView()));
        shown(detail.getWindow().getDecorView(), "Sunny days").performClick();
        // The label and the stock both open LabelSpecActivity. Each is looked up as opened from
        // the detail.
        Activity label = opened(detail, LabelSpecActivity.class);
        await(() -> shown(label.getWindow().getDecorView(), "Steel lunch") != null, "the label's posts: "
                + texts(label.getWindow().getDecorView()));
        // "Rainy walk" is under the Rain label only, so it must not appear here.
        assertNull("only the label's posts", shown(label.getWindow().getDecorView(), "Rainy walk"));
        shown(detail.getWindow().getDecorView(), "Riverbend Steel").performClick();
        Activity stock = opened(detail, LabelSpecActivity.class);
        await(() -> shown(stock.getWindow().getDecorView(), "Steel lunch") != null, "the stock's posts: "
                + texts(stock.getWindow().getDecorView()));
        // Clicking the first shown simple_drawee_2 view opens the photos page. The assertions
        // expect two pages there, with item 1 current.
        shown(detail.getWindow().getDecorView(), R.id.simple_drawee_2).get(0).performClick();
        Activity photos = opened(detail, PhotoNewPageActivity.class);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.photopage);
        assertEquals("the post's two pictures", 2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
