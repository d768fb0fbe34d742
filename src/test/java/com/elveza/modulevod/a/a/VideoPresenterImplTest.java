/*
 * Checks how the presenter turns channel events posted on the default EventBus into calls on its
 * view. A recording view turns each callback into a string, and feedEvent builds the event. Each
 * test posts events and compares the recorded strings in order. A fresh presenter is built with
 * the recording view before each test. The asserts run straight after each post, so they rely on
 * the event reaching the presenter on the posting thread.
 */
package com.elveza.modulevod.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.emlive.sdk.channel.model.MixContentResponse;
import com.elveza.modulevod.view.MixContentView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home video feed: channel events of type 54 for mix type 3 reach the view as a list, a
 * server failure or a network failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPresenterImplTest {

    /**
     * Callbacks in arrival order, as strings such as "list:page:false"; the tests check them by
     * index, so order matters.
     */
    private final List<String> calls = new ArrayList<>();
    private VideoPresenterImpl presenter;

    private final MixContentView view = new MixContentView() {
        @Override
        public void showMixContentError(String msg, boolean failure) {
            // The message goes in as it is, so an empty message leaves two colons side by side,
            // and a null one would read as "null".
            calls.add("flag:" + msg + ":" + failure);
        }

        @Override
        public void showMixContentList(List<MixContentEntity> list, String toast, boolean replace) {
            calls.add("list:" + toast + ":" + replace);
        }

        @Override
        public void onFollowSuccess(String targetId, int sourceType) {
            calls.add("followed");
        }

        @Override
        public void onFollowFailed(String error, String targetId, int sourceType) {
            calls.add("followFailed");
        }

        @Override
        public void onUnfollowSuccess(String targetId, int sourceType) {
            calls.add("unfollowed");
        }

        @Override
        public void onUnfollowFailed(String error, String targetId, int sourceType) {
            calls.add("unfollowFailed");
        }
    };

    @Before
    public void setUp() {
        presenter = new VideoPresenterImpl(view);
    }

    @After
    public void tearDown() {
        presenter.toggleFullScreen();
    }

    /**
     * Only a successful event gets a response body; with success false, data stays unset, which is
     * how the tests model a network failure.
     */
    private static ChannelService feedEvent(int type, Object ext, boolean success, int result, String message) {
        ChannelService event = new ChannelService();
        event.type = type;
        event.ext = ext;
        event.success = success;
        if (success) {
            MixContentResponse response = new MixContentResponse();
            response.setResult(result);
            response.setMessage(message);
            event.data = response;
        }
        return event;
    }

    @Test
    public void feedPageReachesViewAsList() {
        EventBus.getDefault().post(feedEvent(54, 3, true, 1, "page"));

        assertEquals(1, calls.size());
        // Result 1 with message "page" becomes a list whose toast is that message, with replace
        // false.
        assertEquals("list:page:false", calls.get(0));
    }

    @Test
    public void serverAndNetworkFailuresShowFlag() {
        EventBus.getDefault().post(feedEvent(54, 3, true, 0, "busy"));
        EventBus.getDefault().post(feedEvent(54, 3, false, 0, null));

        assertEquals(2, calls.size());
        // Result 0 on a successful event counts as a server failure: its message is shown with
        // failure false.
        assertEquals("flag:busy:false", calls.get(0));
        // The failed event carries no response, yet the view gets an empty message rather than
        // null, with failure true.
        assertEquals("flag::true", calls.get(1));
    }

    @Test
    public void otherChannelEventsAreIgnored() {
        EventBus.getDefault().post(feedEvent(54, 2, true, 1, "other mix type"));
        EventBus.getDefault().post(feedEvent(53, 3, true, 1, "other type"));

        // Neither a different ext (2) nor a different type (53) reaches the view.
        assertTrue(calls.isEmpty());
    }
}
