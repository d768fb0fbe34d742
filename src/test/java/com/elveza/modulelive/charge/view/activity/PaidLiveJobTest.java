/*
 * Runs one paid-live purchase attempt against the server that LiveJobs starts once for the class
 * and stops after it. A host and a viewer are registered, the app is brought to its home screen as
 * the viewer, and the paid page is opened by its router path. A tap on the live's cover opens the
 * pay dialog, and its pay button leads to PayActivity. The server is then asked directly, as the
 * viewer, whether the live is paid, and a direct pay request is checked to be refused.
 */
package com.elveza.modulelive.charge.view.activity;

import static com.elveza.modulelive.LiveJobs.callAs;
import static com.elveza.modulelive.LiveJobs.open;
import static com.elveza.modulelive.LiveJobs.register;
import static com.elveza.modulelive.LiveJobs.shownText;
import static com.elveza.modulelive.LiveJobs.startToHome;
import static com.elveza.modulelive.LiveJobs.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.moduleh5.view.activity.PayActivity;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.LiveJobs;
import com.elveza.modulelive.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * A paid live from the README's start: the paid page lists the live that the operators put on sale; its pay dialog
 * shows the price and, the viewer having no coins, sends him to pay; pay answers unpaid, so the live stays locked.
 */
@RunWith(DeviceRunner.class)
public class PaidLiveJobTest {
    /**
     * Registration, the app's requests and the later state queries all go through LiveJobs, so its
     * server has to be running before the test body starts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LiveJobs.startServer();
    }

    @AfterClass
    public static void stopServer() {
        LiveJobs.stopServer();
    }

    @Test
    public void aPaidLiveAsksToPayAndStaysLockedWhenPayAnswersUnpaid() throws Exception {
        // The host that the operators sell the live for (paid.tsv).
        register("13500135001", "Lin");
        // The viewer's registration answer is kept because both startToHome and the later callAs
        // queries act as this account.
        JsonObject viewer = register("13500135004", "Viewer");
        HomeActivity home = startToHome(viewer);
        // The paid page is reached through its router path with the home activity as context, and
        // open is then asked for the ChargePageActivity this route started.
        ARouter.getInstance().build("/chargepage/activity").navigation(home);
        ChargePageActivity page = open(ChargePageActivity.class);
        View screen = page.getWindow().getDecorView();
        // The row is present only once the page's list has loaded; the cover is found through the
        // title's parent, which is the row.
        waitFor(() -> shownText(screen, "Trading plan masterclass") != null);
        ((View) shownText(screen, "Trading plan masterclass").getParent()).findViewById(R.id.cover).performClick();

        // The dialog is polled until it exists and shows the not-enough-money text, taken from the
        // page's string resource rather than from a literal.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.no_enough_money_pay_charge)) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("66 浪花", ((TextView) pay.findViewById(R.id.price)).getText().toString());
        pay.findViewById(R.id.pay_ticket).performClick();
        open(PayActivity.class);

        // charge_state 0 means the live is still unpaid after the viewer left for the pay screen.
        JsonObject state = callAs(viewer, "/api/Channel/GetChargeState", "channel_id=30001").getAsJsonObject("data");
        assertEquals(0, state.get("charge_state").getAsInt());
        // The viewer's coins were never raised, so a direct pay request is answered with this
        // refusal message.
        assertEquals("not enough coins", callAs(viewer, "/api/ChannelAction/PayChannel", "channel_id=30001")
                .get("message").getAsString());
    }
}
