/*
 * Checks SocialRecordAdapter's own bookkeeping on two in-memory posts, without any server. setUp
 * rebuilds both posts and the adapter before each test, so one test's likes and comments never
 * reach another. The adapter is handed the same list that holds mFirst and mSecond, so the tests
 * read its changes straight off those entities.
 */
package com.elveza.modulesocial.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.modulesocial.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list's own bookkeeping of likes and comments: a like counts once, liking again changes nothing, taking
 * it back restores the count; a comment added or removed moves the post's reply count and only that post's.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class SocialRecordAdapterTest {
    /**
     * Built fresh in setUp over a list holding mFirst then mSecond, so mFirst is at position 0 and
     * mSecond at position 1.
     */
    private SocialRecordAdapter mAdapter;
    /**
     * Post id 1 with 4 likes.
     */
    private RecordEntity mFirst;
    /**
     * Post id 2 with 0 likes. The tests use it to show that a change reaches only its own post.
     */
    private RecordEntity mSecond;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        mFirst = post(1, 4);
        mSecond = post(2, 0);
        List<RecordEntity> posts = new ArrayList<>();
        posts.add(mFirst);
        posts.add(mSecond);
        mAdapter = new SocialRecordAdapter(app, posts, false);
    }

    @Test
    public void likeCountsOnceAndUnlikeTakesItBack() {
        // The first argument is a post id, not a position: 1 changes mFirst (position 0), not the
        // post at position 1. The count goes 4 → 5, stays 5 on the repeat like, and returns to 4
        // on the unlike.
        mAdapter.updateLikeState(1, true);
        assertTrue(mFirst.isLike());
        assertEquals(5, mFirst.getLikeCount());

        mAdapter.updateLikeState(1, true);
        assertEquals(5, mFirst.getLikeCount());

        mAdapter.updateLikeState(1, false);
        assertFalse(mFirst.isLike());
        assertEquals(4, mFirst.getLikeCount());
        // The like calls never touched the other post.
        assertEquals(0, mSecond.getLikeCount());
    }

    @Test
    public void commentsMoveTheReplyCountOfTheirPost() {
        // Gson fills only the id and the text.
        CommentInfo comment = new Gson().fromJson("{\"id\":\"7\",\"text\":\"nice\"}", CommentInfo.class);
        // The 2 here is mSecond's id. Its reply count goes 0 → 1 and the comment lands at index 0,
        // while mFirst stays at 0.
        mAdapter.addComment(2, comment);
        assertEquals(1, mSecond.getSocialReplyCount());
        assertEquals("7", mSecond.getCommentReplys().get(0).getId());
        assertEquals(0, mFirst.getSocialReplyCount());

        // The comment is removed by its id "7", and the reply count returns to 0.
        mAdapter.removeComment(2, "7");
        assertEquals(0, mSecond.getSocialReplyCount());
        assertTrue(mSecond.getCommentReplys().isEmpty());
    }

    @Test
    public void aPicturePostBindsIntoItsRow() {
        // Fresco has to be initialised before views from its drawee library are created, which
        // happens when the rows inflate during layout.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        mFirst.setSocialText("first post");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(mAdapter);
        // RecyclerView creates and binds its children only during layout, so the test measures and
        // lays it out by hand at 1080 by 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Child 0 is mFirst, which has type 3 from post().
        View row = list.getChildAt(0);
        assertEquals("first post", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aVideoTakesTheVideoRowAndARecordTheRecordRowWhateverTheirTitles() {
        // Titles of very different length are set so that the assertions show the view type
        // follows getType alone: 2 → 2 and 1 → 1.
        mFirst.setType(2);
        mFirst.setSocialText("Sunset");
        mSecond.setType(1);
        mSecond.setSocialText("A long evening walk along the river past the old harbour and the lighthouse at dusk");
        assertEquals(2, mAdapter.getItemViewType(0));
        assertEquals(1, mAdapter.getItemViewType(1));
    }

    /**
     * Builds a post with the given id and like count, type 3, an empty like-user list, and an
     * author parsed from JSON whose id is "100" followed by the post id. For example, post(1, 4)
     * gets author "1001".
     */
    private static RecordEntity post(int id, int likes) {
        RecordEntity post = new RecordEntity();
        post.setId(id);
        post.setType(3);
        post.setLikeCount(likes);
        post.setLikeUser(new ArrayList<>());
        post.setAnchor(new Gson().fromJson("{\"id\":\"100" + id + "\",\"nickname\":\"Ann\"}", Anchor.class));
        return post;
    }
}
