package com.elveza.modulelive.charge.view.activity;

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
import com.elveza.android.util.DateTimeUtil;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulehome.widget.MainNavigateTabBar;
import com.elveza.modulelive.Banners;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The coming paid lives from the README's start: the live tab's banner of paid classes opens the paid page, a screen
 * that only a link opens; its line of coming lives opens them, each with the start and the price that the operators
 * scheduled (foreshows.tsv). A cover opens the pay dialog: the price and the viewer's coins, no pay without enough of
 * them, and with them the live paid.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeFutureJobTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void comingPaidLivesReadTheirStartAndPriceAndArePaidWithCoins() throws Exception {
        register("13500135001", "Lin");
        JsonObject trailers = LiveJobs.call("/LVB/api/Channel/GetTrailerLive", "");
        long start = trailers.getAsJsonArray("data").get(0).getAsJsonObject().get("start_time").getAsLong();
        JsonObject viewer = register("13500135007", "Viewer");
        HomeActivity home = startToHome(viewer);
        ((MainNavigateTabBar) home.findViewById(R.id.home_tabhost)).getChildAt(1).performClick();
        View screen = home.getWindow().getDecorView();
        waitFor(() -> Banners.shown(screen, 3));
        // The third banner: the paid classes.
        Banners.tap(screen, 2);

        ChargePageActivity page = open(ChargePageActivity.class);
        // The paid page shows its own banner (the operators' "Ask the hosts") above the paid lives.
        waitFor(() -> shownText(page.getWindow().getDecorView(), "Trading plan masterclass") != null
                && Banners.shown(page.getWindow().getDecorView(), 1));
        // Fresco fades a picture in from its first drawing on: the second drawing shows it.
        shot(page, "charge_page");
        idle();
        shot(page, "charge_page");
        tap(page, "Morning market talk");
        ChargeFutureActivity future = open(ChargeFutureActivity.class);
        View lives = future.getWindow().getDecorView();
        waitFor(() -> shownText(lives, "Morning market talk") != null);
        View row = (View) shownText(lives, "Morning market talk").getParent();
        assertEquals(DateTimeUtil.formatDateLabel(start), ((TextView) row.findViewById(R.id.start_time)).getText());
        assertEquals("30 coins · 0 followers", ((TextView) row.findViewById(R.id.money)).getText().toString());
        shot(future, "charge_future");

        // Its cover opens the pay dialog: the price, the viewer's coins (none), so no pay but a top-up.
        row.findViewById(R.id.cover).performClick();
        waitFor(() -> shownText(dialog(), "My coins: 0") != null && shownText(dialog(), "Top up now") != null);
        // With the coins that the test gives him, he pays 30 of his 100 and the server keeps it.
        LiveJobs.server.addDiamondsForTest(viewer.get("UID").getAsString(), 100);
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.cover).performClick();
        waitFor(() -> shownText(dialog(), "My coins: 100") != null);
        View pay = shownText(dialog(), "Follow and pay");
        while (!pay.hasOnClickListeners()) {
            pay = (View) pay.getParent();
        }
        pay.performClick();
        waitFor(() -> shownText(dialog(), "Paid") != null && shownText(dialog(), "My coins: 70") != null);
        JsonObject state = LiveJobs.callAs(viewer, "/LVB/api/Channel/GetChargeState", "channel_id=20001");
        assertEquals(1, state.getAsJsonObject("data").get("charge_state").getAsInt());
        assertEquals(70, state.getAsJsonObject("data").get("my_coin").getAsInt());
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
