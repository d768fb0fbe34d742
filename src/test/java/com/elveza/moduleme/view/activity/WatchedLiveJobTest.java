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
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.user.model.HistoryEntity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.live.view.activity.LiveActivity;
import com.elveza.moduleme.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Watch history from the README's start: a viewer opens a host's live from home's list, watches it and leaves; the
 * me tab's watch history lists that live; a live of an earlier day, deleted, takes its day's header with it.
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

        // Today's live and one of five days ago, each under its day's header: the second header is the third row.
        long now = System.currentTimeMillis() / 1000;
        history.showHistory(new Gson().fromJson("[{\"viewtime\":" + now + ",\"channel\":{\"id\":1,\"name\":\"Evening market\"}},"
                + "{\"viewtime\":" + (now - 5 * 86400) + ",\"channel\":{\"id\":2,\"name\":\"Morning market\"}}]",
                new TypeToken<List<HistoryEntity>>() { }.getType()));
        ((RecyclerView) history.findViewById(R.id.rv_history)).scrollToPosition(3);
        waitFor(() -> shownText(screen, "Morning market") != null);
        // The server deleted the earlier one (HistoryPresenterImpl answers its channel id): it goes with its header.
        history.showFailure("2");
        idle();
        assertNull(shownText(screen, "Morning market"));
    }
}
