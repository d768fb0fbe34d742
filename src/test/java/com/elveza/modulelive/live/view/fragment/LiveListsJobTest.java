package com.elveza.modulelive.live.view.fragment;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.tap;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.live.ui.viewpager.NoSlidViewPager;

import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.activity.ForeShowActivity;
import com.elveza.moduleme.view.activity.FollowUserLiveActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Home's live lists from the README's start show what the stand-in server holds: the recommend list the live now and
 * the record of an ended one; the class column the record; the operators' own column the live; the live tab the
 * live and, on its trailer page, the live that the operators scheduled for a host; its bar of the followed hosts who
 * are live (the host whose live ended not counted) opens their lives and records. The foreshow page lists the
 * scheduled lives, their host followed.
 */
@RunWith(DeviceRunner.class)
public class LiveListsJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void homeListsTheLivesRecordsAndTrailersThatTheServerHolds() throws Exception {
        // Lin is the host that the operators scheduled lives for (foreshows.tsv).
        JsonObject lin = register("13500135001", "Lin");
        JsonObject chen = register("13500135002", "Chen");
        callAs(chen, "/api/ChannelAction/StartLive", "channel_name=%23Tea%23 Evening");
        int ended = callAs(lin, "/api/ChannelAction/StartLive", "channel_name=Morning")
                .getAsJsonObject("data").get("id").getAsInt();
        callAs(lin, "/api/ChannelAction/EndLive", "channel_id=" + ended);

        JsonObject viewer = register("13500135003", "Viewer");
        callAs(viewer, "/api/UserAction/AddFollow", "user_id=" + chen.get("UID").getAsString());
        callAs(viewer, "/api/UserAction/AddFollow", "user_id=" + lin.get("UID").getAsString());
        HomeActivity home = startToHome(viewer);
        View screen = home.getWindow().getDecorView();
        waitFor(() -> shownText(screen, "#Tea# Evening") != null);
        // Swiped to the class column, then to the operators' column.
        ViewPager columns = pager(screen);
        columns.setCurrentItem(3, false);
        waitFor(() -> shownText(screen, "Morning") != null && shownText(screen, "#Tea# Evening") == null);
        columns.setCurrentItem(4, false);
        waitFor(() -> shownText(screen, "#Tea# Evening") != null && shownText(screen, "Morning") == null);

        ((MainNavigateTabBar) home.findViewById(R.id.home_tabhost)).getChildAt(1).performClick();
        waitFor(() -> shownText(screen, "Chen") != null);
        ((ViewPager) home.findViewById(R.id.live_viewpager)).setCurrentItem(1, false);
        waitFor(() -> shownText(screen, "Morning market talk") != null);
        tap(home, home.getString(R.string.live_user_text, 1));
        View followed = open(FollowUserLiveActivity.class).getWindow().getDecorView();
        waitFor(() -> shownText(followed, "#Tea# Evening") != null && shownText(followed, "Morning") != null);

        ARouter.getInstance().build("/foreshow/activity").navigation(home);
        View foreshows = open(ForeShowActivity.class).getWindow().getDecorView();
        waitFor(() -> shownText(foreshows, "The week's first look at the market") != null);
        assertNotNull(shownText(foreshows, home.getString(R.string.followed_already)));
    }

    /** Home's page of columns. */
    private static ViewPager pager(View view) {
        if (view instanceof NoSlidViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
