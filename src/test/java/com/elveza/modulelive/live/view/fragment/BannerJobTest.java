package com.elveza.modulelive.live.view.fragment;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shot;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.tap;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.Banners;
import com.elveza.moduleh5.view.activity.H5Activity;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.view.activity.ForeShowActivity;
import com.elveza.modulelive.live.view.activity.MoreTopicStockActivity;
import com.elveza.modulelive.live.view.activity.TopicActivity;
import com.elveza.modulelive.live.view.activity.TopicChannelActivity;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The live tab's banners from the README's start, as the operators put them up (banners.tsv): a tap on the first
 * opens its web page, which reads the banner's text; a tap on the next opens the coming lives, a screen that only a
 * link opens, listing the lives scheduled for a host; the last two open the hot topics and the stocks, whose topic and
 * stock list a host's live that names them; the topic's page, pulled down, a live that started after it opened.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void aBannerTapOpensItsWebPageOrTheScreenThatItLinks() throws Exception {
        // The host that the operators scheduled lives for (foreshows.tsv).
        JsonObject lin = register("13500135001", "Lin");
        // His live now, whose title names a topic and a stock.
        callAs(lin, "/api/ChannelAction/StartLive", "channel_name=%23Market week%23 Riverbend Steel");
        HomeActivity home = startToHome(register("13500135006", "Viewer"));
        ((MainNavigateTabBar) home.findViewById(R.id.home_tabhost)).getChildAt(1).performClick();
        View screen = home.getWindow().getDecorView();
        waitFor(() -> Banners.shown(screen, 3));
        shot(home, "banners");

        Banners.tap(screen, 0);
        Activity web = open(H5Activity.class);
        try (InputStream in = new URL(web.getIntent().getStringExtra("url")).openStream();
             Scanner page = new Scanner(in, "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("Five mornings of market talks from our hosts"));
        }
        Banners.tap(screen, 1);
        Activity foreshows = open(ForeShowActivity.class);
        waitFor(() -> shownText(foreshows.getWindow().getDecorView(), "The week's first look at the market") != null);
        shot(foreshows, "foreshows");
        // The next two open the hot topics and the stocks: a topic's page and a stock's list the live.
        Banners.tap(screen, 3);
        TopicActivity topics = open(TopicActivity.class);
        waitFor(() -> shownText(topics.getWindow().getDecorView(), "Market week") != null);
        // A list shorter than a page draws no load-more footer while the next page is asked for.
        assertNull(shownText(topics.getWindow().getDecorView(), topics.getString(R.string.waiting)));
        tap(topics, "Market week");
        View topic = open(TopicChannelActivity.class).getWindow().getDecorView();
        waitFor(() -> shownText(topic, "Lin") != null);
        // Another host goes live on the topic; the page, pulled down once it has asked for its next page, lists him too.
        callAs(register("13500135002", "Chen"), "/api/ChannelAction/StartLive", "channel_name=%23Market week%23 Tea");
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                topic.findViewById(R.id.topic_channel_swipe), "mListener");
        waitFor(() -> {
            pull.onRefresh();
            return shownText(topic, "Chen") != null;
        });
        Banners.tap(screen, 4);
        MoreTopicStockActivity stocks = open(MoreTopicStockActivity.class);
        // Its second tab: the stocks.
        ((ViewGroup) ((ViewGroup) stocks.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
        tap(stocks, "Riverbend Steel");
        View stock = open(TopicChannelActivity.class).getWindow().getDecorView();
        waitFor(() -> shownText(stock, "Lin") != null);
    }
}
