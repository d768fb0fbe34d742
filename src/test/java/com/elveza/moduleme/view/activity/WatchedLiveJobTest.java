package com.elveza.moduleme.view.activity;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.idle;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shot;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.tap;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.moduleme.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Watch history from the README's start: a viewer opens a host's live from home's list, watches it and leaves; the
 * me tab's watch history lists that live.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchedLiveJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void aLiveWatchedIsInTheWatchHistory() throws Exception {
        JsonObject host = register("13800138071", "Host");
        callAs(host, "/api/ChannelAction/StartLive", "channel_name=Evening market");
        HomeActivity home = startToHome(register("13800138072", "Viewer"));
        tap(home, "Evening market");
        LiveActivity room = open(LiveActivity.class);
        TextView hostName = (TextView) room.findViewById(com.elveza.modulelive.R.id.publisher_nick_name);
        waitFor(() -> "Host".contentEquals(hostName.getText()));
        room.finish();
        idle();

        MainNavigateTabBar tabs = (MainNavigateTabBar) home.findViewById(com.elveza.modulehome.R.id.home_tabhost);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        idle();
        tabs.getCurrentFragmentInstance().getView().findViewById(R.id.ll_history).performClick();
        HistoryActivity history = open(HistoryActivity.class);
        View screen = history.getWindow().getDecorView();
        waitFor(() -> shownText(screen, "Evening market") != null && shownText(screen, "Host") != null);
        // The title reads whole beside the bar's clear action.
        assertEquals(0, ((TextView) shownText(screen, history.getString(R.string.history_title))).getLayout().getEllipsisCount(0));
        shot(history, "watch_history");
    }
}
