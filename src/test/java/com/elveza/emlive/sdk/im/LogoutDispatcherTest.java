/*
 * Checks which logout messages LogoutDispatcher turns into LogoutEvent posts on the default
 * EventBus. The decision rests on comparing the Device field in the JSON content with this
 * device's id from DeviceIdUtil. The test registers itself before each test and unregisters after,
 * collecting each delivered event in a list.
 */
package com.elveza.emlive.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogoutDispatcherTest {

    /**
     * JUnit creates a new instance for every test, so the list starts empty each time.
     */
    private final List<LogoutEvent> events = new ArrayList<>();

    /**
     * EventBus's default thread mode delivers on the posting thread, so events are in the list as
     * soon as dispatchLogout returns.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        AppContext.init(RuntimeEnvironment.application);
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the content JSON for a given device, with ChannelID 7 and Message "bye", the values
     * later read back from the event.
     */
    private static String content(String device) {
        return "{\"Device\":\"" + device + "\",\"ChannelID\":7,\"Message\":\"bye\"}";
    }

    /** 500 and 503 log out only the device that the message names. */
    @Test
    public void kickOutConcernsOnlyThisDevice() {
        String self = DeviceIdUtil.getDeviceId();

        // Type 500 naming another device posts nothing.
        LogoutDispatcher.dispatchLogout(500, content("another-device"));
        assertTrue(events.isEmpty());

        // Type 503 naming this device posts one event, carrying the type, the ChannelID and the
        // Message.
        LogoutDispatcher.dispatchLogout(503, content(self));
        assertEquals(1, events.size());
        assertEquals(503, events.get(0).getType());
        assertEquals(7, events.get(0).getChannelId());
        assertEquals("bye", events.get(0).getMessage());
    }

    /** 501 and 502 (signed in elsewhere) log this device out only when another device signed in. */
    @Test
    public void signInElsewhereLogsOutTheOtherDevices() {
        String self = DeviceIdUtil.getDeviceId();

        // For 501 and 502 the check is reversed: content naming this device posts nothing, while
        // naming another device posts.
        LogoutDispatcher.dispatchLogout(501, content(self));
        assertTrue(events.isEmpty());

        LogoutDispatcher.dispatchLogout(502, content("another-device"));
        assertEquals(1, events.size());
        assertEquals(502, events.get(0).getType());
    }

    /** Other types, empty content and content without a device post nothing. */
    @Test
    public void unknownOrIncompleteMessagesAreIgnored() {
        // Type 400 posts nothing even when another device is named. The two 502 calls post nothing
        // because the content is empty or has no Device key.
        LogoutDispatcher.dispatchLogout(400, content("another-device"));
        LogoutDispatcher.dispatchLogout(502, "");
        LogoutDispatcher.dispatchLogout(502, "{\"ChannelID\":7}");
        assertTrue(events.isEmpty());
    }
}
