/*
 * Drives push end to end. A second account opens a live through the server's StartLive call, and
 * the channel id is read from that reply. The signed-in user then gets two pushes naming that
 * channel, one with empty text and one with text. The test polls the NotificationManager shadow
 * until something shows and checks that only the push with text made a notification. It then fires
 * that notification's content intent and follows the started activities to LiveActivity, which it
 * builds to check the fragment in its root container.
 */
package com.elveza.modulehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.modulelive.live.view.fragment.LivePlayFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push from the program's start: after sign-in the push service connects to the server's push socket; a message
 * that the server sends shows as a notification (one without text shows none), and opening it opens the page it
 * names.
 */
@RunWith(DeviceRunner.class)
public class PushJobTest extends HomeSteps {

    @Test
    public void pushFromTheServerShowsAndOpensItsLive() throws Exception {
        JsonObject dan = register("13900139101", "Dan");
        // The channel id sits in the reply's "data" object under "id". Both pushes carry it, so
        // the screen the notification opens can be checked against it.
        int channelId = new JsonParser().parse(post("/api/ChannelAction/StartLive", "ctoken="
                + dan.get("CToken").getAsString() + "&utoken=" + dan.get("UToken").getAsString()
                + "&channel_name=Evening")).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
        // Carol signs up through the screens only after Dan's live exists. Her uid, read from the
        // account manager, is the address that both pushes go to.
        signUpAndReachHome("13900139100", "Carol");
        String carol = AccountManager.getAccount2().getUid();

        // Apart from the text, both pushes have the same arguments. The count of one checked below
        // therefore expects the empty-text push to show nothing.
        sServer.push().push(carol, 2, channelId, "", "", dan.get("UID").getAsString());
        sServer.push().push(carol, 2, channelId, "Dan is live", "", dan.get("UID").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Polls for up to 10 s, running the main looper each round. It fetches the shadow's list
        // again every round and stops at the first round where the list is not empty.
        for (long end = System.currentTimeMillis() + 10000; shown.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
            shown = shadowOf(notifications).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("Dan is live", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the PendingIntent starts its activity. Other screens may have been started too,
        // so the loop drains started intents until one names LiveActivity.
        shown.get(0).contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !LiveActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is the fallback when the extra is absent, so an intent without "channelId" fails here
        // instead of matching by chance.
        assertEquals(channelId, opened.getIntExtra("channelId", -1));
        // Building from the opened intent runs the screen up to resumed. The fragment placed in
        // R.id.root must then be LivePlayFragment.
        LiveActivity room = Robolectric.buildActivity(LiveActivity.class, opened).setup().get();
        assertTrue(room.getSupportFragmentManager().findFragmentById(com.elveza.modulelive.R.id.root)
                instanceof LivePlayFragment);
    }
}
