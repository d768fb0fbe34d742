/*
 * Ann publishes a post with two generated album photos, a place picked twice from the place
 * search, and a label typed into the label search. Her published post is then checked through the
 * server's community list and through the post model in Bob's feed, including fetching each
 * picture URL. The test registers itself on EventBus's default bus for the run, so any
 * SubscriberExceptionEvent raised while publishing or liking is collected in mFailures. That list
 * must be empty at the end.
 */
package com.elveza.modulesocial.view.fragment;

import static com.elveza.modulesocial.SocialJobUsers.answered;
import static com.elveza.modulesocial.SocialJobUsers.await;
import static com.elveza.modulesocial.SocialJobUsers.opened;
import static com.elveza.modulesocial.SocialJobUsers.openedForResult;
import static com.elveza.modulesocial.SocialJobUsers.row;
import static com.elveza.modulesocial.SocialJobUsers.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.SocialJobUsers;
import com.elveza.modulesocial.view.activity.LocationSearchActivity;
import com.elveza.modulesocial.view.activity.SearchLabelActivity;
import com.elveza.modulesocial.view.activity.SocialPublishActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A user publishes a post from the social tab with two photos of the album, a place found near the phone and a new
 * label (a blank label search is refused); a user who follows her sees it in his social tab with both photos.
 */
@RunWith(DeviceRunner.class)
public class PublishPostJobTest {
    /**
     * Filled by onFailure on this test instance, which is the subscriber registered at 528.
     */
    private final List<String> mFailures = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        SocialJobUsers.start();
    }

    @AfterClass
    public static void stopServer() {
        SocialJobUsers.stop();
    }

    @Test
    public void publishedPostWithPhotosPlaceAndLabelShowsInAFollowersFeed() throws Exception {
        JsonObject ann = SocialJobUsers.register("13600136001", "Ann");
        JsonObject bob = SocialJobUsers.register("13600136002", "Bob");
        SocialJobUsers.call(bob, "/LVB/api/UserAction/AddFollow", "user_id=" + ann.get("UID").getAsString());

        HomeActivity home = SocialJobUsers.signIn(ann);
        // This registration comes before publishing starts, so exceptions thrown by any subscriber
        // during the publish and the like below are caught.
        EventBus.getDefault().register(this);
        Fragment feed = SocialJobUsers.tab(home, 3);
        // The album hands the feed the two photos picked.
        AppNavigator.openSocialPublishFragmentWithTags(feed, photos(0xFFCC3333, 0xFF3333CC), null, null);
        // The two photo paths handed over at 531 lead to the publish screen opening from home.
        Activity publish = opened(home, SocialPublishActivity.class);

        publish.findViewById(R.id.location_text).performClick();
        Activity places = openedForResult(publish, LocationSearchActivity.class);
        await(() -> shown(places.getWindow().getDecorView(), "Lantern Noodle House") != null, "places near the phone");
        row(shown(places.getWindow().getDecorView(), "Lantern Noodle House")).performClick();
        // The picked place comes back to the publish screen, which shows it after the city and a
        // middle dot.
        answered(publish, places);
        assertNotNull(shown(publish.getWindow().getDecorView(), "Shanghai·Lantern Noodle House"));
        // Opened again, the places list the chosen one once, at the top.
        publish.findViewById(R.id.location_text).performClick();
        Activity placesAgain = openedForResult(publish, LocationSearchActivity.class);
        await(() -> shown(placesAgain.getWindow().getDecorView(), "Lantern Noodle House") != null, "places again");
        // Counts the place rows whose text is the chosen name. Exactly 1 means reopening did not
        // list it twice. The failure message dumps the screen's texts.
        int chosen = 0;
        for (View place : shown(placesAgain.getWindow().getDecorView(), R.id.location_text)) {
            chosen += "Lantern Noodle House".contentEquals(((TextView) place).getText()) ? 1 : 0;
        }
        assertEquals(SocialJobUsers.texts(placesAgain.getWindow().getDecorView()), 1, chosen);
        row(shown(placesAgain.getWindow().getDecorView(), "Lantern Noodle House")).performClick();
        answered(publish, placesAgain);

        publish.findViewById(R.id.label_text).performClick();
        Activity labels = openedForResult(publish, SearchLabelActivity.class);
        // Searching starts only after the first load has ended.
        await(() -> !((SwipeRefreshLayout) labels.findViewById(R.id.swipe_refresh_layout_list)).isRefreshing(),
                "the labels load");
        EditText search = (EditText) labels.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Two spaces count as blank. The refusal toast is asserted without waiting, so it must
        // come at once.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(labels.getString(R.string.search_null_input), ShadowToast.getTextOfLatestToast());
        search.setText("Sunny days");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions are needed: the name shown and a single label row, meaning the new label
        // is the only offer.
        await(() -> shown(labels.getWindow().getDecorView(), "Sunny days") != null
                && shown(labels.getWindow().getDecorView(), R.id.live_label_name).size() == 1, "the new label offered");
        row(shown(labels.getWindow().getDecorView(), R.id.live_label_name).get(0)).performClick();
        answered(publish, labels);
        // The chosen label shows on the publish screen wrapped in "#".
        assertNotNull(shown(publish.getWindow().getDecorView(), "#Sunny days#"));

        ((EditText) publish.findViewById(R.id.social_text)).setText("Lunch by the river");
        // The publish button is found by its string text. The screen is already finishing when the
        // click returns, before the post reaches the server.
        shown(publish.getWindow().getDecorView(), publish.getString(R.string.publish)).performClick();
        assertTrue(publish.isFinishing());
        // The photos upload, then the post goes out.
        await(() -> SocialJobUsers.call(ann, "/LVB/api/Community/GetUserCommunity", "user_id=" + ann.get("UID")
                .getAsString()).getAsJsonObject("data").getAsJsonArray("communities").size() == 1, "Ann's post is out");

        HomeActivity bobsHome = SocialJobUsers.signIn(bob);
        Fragment bobsFeed = SocialJobUsers.tab(bobsHome, 3);
        await(() -> shown(bobsFeed.getView(), "Lunch by the river") != null, "Ann's post shows in Bob's feed");
        RecyclerView list = (RecyclerView) bobsFeed.getView().findViewById(R.id.base_social_recycler);
        // Entry 0 of the adapter's data is taken as Ann's post, whose fields are then checked on
        // the model rather than on the screen.
        RecordEntity post = (RecordEntity) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        assertEquals("Shanghai·Lantern Noodle House", post.getLocation());
        assertEquals("#Sunny days#", post.getLabelEntities().get(0).getName());
        List<String> pictures = post.getSocialImages();
        assertEquals(2, pictures.size());
        for (String picture : pictures) {
            // Each picture URL is fetched, and its first byte must be 0xFF, the first byte of
            // every JPEG file.
            try (InputStream in = new URL(picture).openStream()) {
                assertEquals("the server serves the uploaded JPEG", 0xFF, in.read());
            }
        }
        // The pictures are counted across both drawee ids, so the check holds whichever of the two
        // the row uses.
        assertEquals(2, shown(bobsFeed.getView(), R.id.simple_drawee_1).size()
                + shown(bobsFeed.getView(), R.id.simple_drawee_2).size());
        // Bob likes it: the like's code is a photo upload's too, which the publishing that went on here hears.
        row(shown(bobsFeed.getView(), "Lunch by the river")).findViewById(R.id.social_do_like).performClick();
        // The like is awaited on the row's counter, as text.
        await(() -> "1".contentEquals(((TextView) row(shown(bobsFeed.getView(), "Lunch by the river"))
                .findViewById(R.id.tv_like_num)).getText()), "the like shows");
        // An empty list prints as "[]", so the message would list each failure if there were any.
        assertEquals("what the bus's subscribers threw", "[]", mFailures.toString());
    }

    /** What a subscriber of the program's bus threw. */
    @Subscribe
    public void onFailure(SubscriberExceptionEvent failure) {
        // Records the throwing subscriber's class name and the exception it threw.
        mFailures.add(failure.causingSubscriber.getClass().getSimpleName() + ": " + failure.throwable);
    }

    /** Photos in the phone's album, one colour each. */
    private static ArrayList<String> photos(int... colours) throws Exception {
        // Each colour becomes a 40 by 30 bitmap filled with it and saved as a JPEG at quality 90
        // in the app's external files directory. Files are named by the list's current size, so
        // photos(a, b) yields 0.jpg then 1.jpg, and their paths are returned in that order.
        ArrayList<String> paths = new ArrayList<>();
        for (int colour : colours) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), paths.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }
}
