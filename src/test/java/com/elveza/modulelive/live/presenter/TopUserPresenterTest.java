/*
 * Checks how the top-user presenter turns follow and unfollow results, posted on the default
 * EventBus, into the view's callbacks. setUp builds a presenter around a recording view and names
 * the anchor. Each test posts UserBase events built by event, and the recording view appends one
 * string per callback to calls, which the test compares in order. tearDown destroys the presenter
 * unless the test already did.
 */
package com.elveza.modulelive.live.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.modulelive.live.view.TopUserView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's follow button: follow (type 2) and unfollow (type 6) results of the user API reach
 * the room only for the anchor that setAnchorId named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUserPresenterTest {

    /**
     * A fresh list for each test instance; every view callback appends here, so the order of the
     * callbacks is asserted too.
     */
    private final List<String> calls = new ArrayList<>();
    private TopUserPresenter presenter;

    @Before
    public void setUp() {
        // The gift callback does nothing, because these tests check only the follow paths.
        presenter = new TopUserPresenter(new RecordingView(), new GiftListLoader.Callback() {
            @Override
            public void onGiftsLoaded(List<GiftItem> data) {
            }

            @Override
            public void onError() {
            }
        });
        // Events whose ext differs from this id are expected to reach no callback.
        presenter.setAnchorId("anchor-1");
    }

    @After
    public void tearDown() {
        // destroyedPresenterGetsNoMoreResults destroys and nulls the presenter itself, so tearDown
        // does not destroy it twice.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Test
    public void followResultsReachTheRoomOnlyForTheAnchor() {
        // The four posts cover each case: success with result 1 succeeds with the response
        // message, success with result 0 fails with it, no success fails with msg, and another
        // user's id reaches no callback.
        EventBus.getDefault().post(event(2, "anchor-1", true, 1, "followed"));
        EventBus.getDefault().post(event(2, "anchor-1", true, 0, "refused"));
        EventBus.getDefault().post(event(2, "anchor-1", false, 0, "timeout"));
        EventBus.getDefault().post(event(2, "someone-else", true, 1, "other"));

        assertEquals(listOf("followSucceed:followed", "followFailed:refused", "followFailed:timeout"), calls);
    }

    @Test
    public void unfollowResultsGoToTheUnfollowCallbacks() {
        EventBus.getDefault().post(event(6, "anchor-1", true, 1, "unfollowed"));
        EventBus.getDefault().post(event(6, "anchor-1", false, 0, "timeout"));

        assertEquals(listOf("unfollowSucceed:unfollowed", "unfollowFailed:timeout"), calls);
    }

    @Test
    public void destroyedPresenterGetsNoMoreResults() {
        // After destroy, a posted follow result must record nothing.
        presenter.destroy();
        presenter = null;
        EventBus.getDefault().post(event(2, "anchor-1", true, 1, "followed"));

        assertEquals(new ArrayList<String>(), calls);
    }

    private static List<String> listOf(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * ext carries the user id. On success the message goes into a Response with the result;
     * otherwise it goes into msg, data stays unset and result is ignored, as in event(2,
     * "anchor-1", false, 0, "timeout").
     */
    private static UserBase event(int type, String userId, boolean success, int result, String message) {
        UserBase event = new UserBase();
        event.type = type;
        event.ext = userId;
        event.success = success;
        if (success) {
            Response response = new Response();
            response.setResult(result);
            response.setMessage(message);
            event.data = response;
        } else {
            event.msg = message;
        }
        return event;
    }

    /**
     * Records each callback as its name and argument; these tests expect only follow and unfollow
     * entries.
     */
    private class RecordingView implements TopUserView {
        @Override
        public void showTopUsers(GetTopUserResponse response) {
            calls.add("topUsers");
        }

        @Override
        public void onSendDanmuResult(String message, int statusCode, String statusMsg) {
            calls.add("danmuResult:" + message);
        }

        @Override
        public void onUnreadStateChanged(boolean show) {
            calls.add("unread:" + show);
        }

        @Override
        public void onSendDanmuSucceed(String message, long diamond) {
            calls.add("danmuSucceed:" + message);
        }

        @Override
        public void onFollowSucceed(String msg) {
            calls.add("followSucceed:" + msg);
        }

        @Override
        public void onFollowFailed(String errorMsg) {
            calls.add("followFailed:" + errorMsg);
        }

        @Override
        public void onTopUsersFailed(String errorMsg) {
            calls.add("topUsersFailed:" + errorMsg);
        }

        @Override
        public void onUnfollowSucceed(String msg) {
            calls.add("unfollowSucceed:" + msg);
        }

        @Override
        public void onUnfollowFailed(String errorMsg) {
            calls.add("unfollowFailed:" + errorMsg);
        }
    }
}
