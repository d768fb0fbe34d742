package com.elveza.modulelive.live.view.fragment;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.waitFor;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.live.ui.viewpager.NoSlidViewPager;

import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's live lists from the README's start show what the stand-in server holds: the recommend list the live now and
 * the record of an ended one; the class column the record; the operators' own column the live; the live tab the
 * live and, on its trailer page, the live that the operators scheduled for a host.
 */
@RunWith(RobolectricTestRunner.class)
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
        callAs(chen, "/api/ChannelAction/StartLive", "channel_name=Evening");
        int ended = callAs(lin, "/api/ChannelAction/StartLive", "channel_name=Morning")
                .getAsJsonObject("data").get("id").getAsInt();
        callAs(lin, "/api/ChannelAction/EndLive", "channel_id=" + ended);

        HomeActivity home = startToHome(register("13500135003", "Viewer"));
        View screen = home.getWindow().getDecorView();
        waitFor(() -> shownText(screen, "Evening") != null);
        // Swiped to the class column, then to the operators' column.
        ViewPager columns = pager(screen);
        columns.setCurrentItem(3, false);
        waitFor(() -> shownText(screen, "Morning") != null && shownText(screen, "Evening") == null);
        columns.setCurrentItem(4, false);
        waitFor(() -> shownText(screen, "Evening") != null && shownText(screen, "Morning") == null);

        ((MainNavigateTabBar) home.findViewById(R.id.home_tabhost)).getChildAt(1).performClick();
        waitFor(() -> shownText(screen, "Chen") != null);
        ((ViewPager) home.findViewById(R.id.live_viewpager)).setCurrentItem(1, false);
        waitFor(() -> shownText(screen, "Morning market talk") != null);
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
