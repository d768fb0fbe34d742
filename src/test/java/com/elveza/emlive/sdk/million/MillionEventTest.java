/*
 * Checks that a MillionModule, built with the fluent id, success, type and data calls, reaches a
 * MillionEvent subscriber. A private bus from EventBus.builder() is used, so the default bus is
 * never touched.
 */
package com.elveza.emlive.sdk.million;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MillionEventTest {

    private final List<MillionEvent> received = new ArrayList<>();

    @Subscribe
    public void onMillionEvent(MillionEvent event) {
        received.add(event);
    }

    /** The quiz presenters listen for MillionEvent; the service posts MillionModule results. */
    @Test
    public void serviceResultsReachQuizListeners() {
        EventBus bus = EventBus.builder().build();
        bus.register(this);
        Object data = new Object();

        // EventBus by default delivers an event to subscribers of its supertypes too, so the
        // MillionModule reaches onMillionEvent as a MillionEvent.
        bus.post(new MillionModule().id(3).success().type(9).data(data));

        assertEquals(1, received.size());
        assertEquals(9, received.get(0).type);
        assertEquals(3, received.get(0).requestId);
        // assertSame checks that the very same data object arrives, not an equal copy.
        assertSame(data, received.get(0).data);
    }
}
