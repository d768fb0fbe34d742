package com.elveza.modulelive.live.view.activity;

import static com.elveza.modulelive.LiveJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.R;
import com.elveza.moduleme.view.activity.HostHomeActivity;
import com.elveza.modulesocial.view.activity.SearchLabelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A host's broadcast from the README's start: home's + opens the live, its permissions asked and allowed; the release
 * screen (no base title bar over it) refuses a label that makes the title too long, takes one found by the label
 * search, and goes live: the server holds the live under the title with the label, the pusher pushes. He ends the
 * live: the finish screen shows, the server ends it, and his page lists it as a past live.
 */
@RunWith(DeviceRunner.class)
public class BroadcastJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void hostGoesLiveWithALabelAndEndsOnTheFinishScreen() throws Exception {
        // The phone's microphone gives its samples as they come: a read waits for them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        JsonObject host = register("13800138081", "Host");
        HomeActivity home = startToHome(host);
        home.findViewById(com.elveza.modulehome.R.id.plus_btn).performClick();
        shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.elveza.modulebase.R.id.publish_live).performClick();
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        LiveActivity live = open(LiveActivity.class);
        waitFor(() -> live.findViewById(R.id.btn_show) != null && live.findViewById(R.id.btn_show).isShown());
        assertFalse(live.findViewById(com.elveza.modulebase.R.id.toolbar).isShown());
        shot(live, "broadcast_release");

        // A label that would make the title pass 30 characters is refused.
        EditText title = (EditText) live.findViewById(R.id.live_title);
        title.setText("The whole evening's market");
        pickLabel(live, "Tea");
        assertEquals(live.getString(R.string.title_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals("The whole evening's market", title.getText().toString());
        title.setText("");
        pickLabel(live, "Tea");
        title.append("Evening");
        assertEquals("#Tea# Evening", title.getText().toString());

        live.findViewById(R.id.btn_show).performClick();
        waitFor(() -> lives(host).size() == 1);
        JsonObject started = lives(host).get(0).getAsJsonObject();
        assertEquals("#Tea# Evening", started.get("name").getAsString());
        View publish = live.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView();
        waitFor(() -> shownText(publish, "Host") != null);
        Object pusher = ReflectionHelpers.getField(live.getSupportFragmentManager()
                .findFragmentById(R.id.content_layout), "publisher");
        waitFor(() -> ReflectionHelpers.<Boolean>callInstanceMethod(pusher, "isPushing"));

        // He ends the live: the finish screen, the live ended on the server, and his page lists it.
        live.findViewById(R.id.close_btn).performClick();
        LiveFinishActivity finish = open(LiveFinishActivity.class);
        waitFor(() -> shownText(finish.getWindow().getDecorView(), "Host") != null);
        assertNotNull(shownText(finish.getWindow().getDecorView(), finish.getString(R.string.live_finish_ended)));
        shot(finish, "broadcast_finish");
        waitFor(() -> lives(host).size() == 0);
        finish.findViewById(R.id.tv_host).performClick();
        HostHomeActivity page = open(HostHomeActivity.class);
        // He scrolls the page up: its header folds away over the list.
        waitFor(() -> page.findViewById(com.elveza.moduleme.R.id.rv_host_social) != null);
        ((AppBarLayout) page.findViewById(com.elveza.moduleme.R.id.host_app_bar)).setExpanded(false, false);
        waitFor(() -> shownText(page.findViewById(com.elveza.moduleme.R.id.rv_host_social), "#Tea# Evening") != null);
        // He scrolls to the end of the list, whole with one page: the load-more footer's 请稍候… doesn't stay.
        RecyclerView posts = (RecyclerView) page.findViewById(com.elveza.moduleme.R.id.rv_host_social);
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        idle();
        waitFor(() -> shownText(posts, page.getString(R.string.waiting)) == null);
        // His own page has no settings button: Share stands at the right, clear of Back.
        assertTrue(page.findViewById(com.elveza.moduleme.R.id.iv_share_host_title).getLeft()
                >= page.findViewById(com.elveza.moduleme.R.id.iv_title_back).getRight());
        shot(page, "broadcast_host_page");
    }

    /** The release screen's "Add a label": the label search finds the word, and its row is picked. */
    private static void pickLabel(LiveActivity live, String word) throws Exception {
        live.findViewById(R.id.add_label).performClick();
        SearchLabelActivity labels = open(SearchLabelActivity.class);
        // The screen first lists the recent labels; then the host searches.
        SwipeRefreshLayout loading = (SwipeRefreshLayout) labels.findViewById(R.id.swipe_refresh_layout_list);
        waitFor(() -> !loading.isRefreshing());
        EditText search = (EditText) labels.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        search.setText(word);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = (RecyclerView) labels.findViewById(R.id.search_label_result);
        waitFor(() -> shownText(found, word) != null);
        shot(labels, "broadcast_label");
        View row = shownText(found, word);
        while (row.getParent() != found) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(labels.isFinishing());
        shadowOf(live).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(),
                shadowOf(labels).getResultIntent());
        idle();
    }

    /** The lives that the server lists now. */
    private static JsonArray lives(JsonObject host) {
        try {
            return callAs(host, "/api/Channel/GetMostNewLive.langke", "").getAsJsonArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
