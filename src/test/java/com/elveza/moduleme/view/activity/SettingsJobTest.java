package com.elveza.moduleme.view.activity;

import static com.elveza.moduleme.MeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.moduleme.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings' entries as a user opens them from the me tab, against the stand-in server: each opens what it names;
 * turning every push off asks first (cancelled, they stay on); the pushes of followed hosts going live, the distance
 * privacy and the refusal of strangers' messages are kept by the server, as the screens show when opened again.
 */
@RunWith(DeviceRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {
    @BeforeClass
    public static void start() throws Exception {
        startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer();
    }

    @Test
    public void eachEntryOpensAndTheServerKeepsTheChanges() throws Exception {
        register("13900138301", "Ann");
        HomeActivity home = signInToMeTab("13900138301");
        Activity settings = openSettings(home);
        ShadowToast.reset();
        settings.findViewById(R.id.setting_copy).performClick();
        assertEquals(settings.getString(R.string.alreay_copy), ShadowToast.getTextOfLatestToast());
        // The account's phone is bound: the security entry shows it, with nothing left to bind.
        assertTrue(shows(screen(settings), "13900138301"));
        assertFalse(settings.findViewById(R.id.setting_account_security_view).isEnabled());

        settings.findViewById(R.id.setting_send_view).performClick();
        Activity push = follow(settings, "SendSettingActivity");
        SwitchButton all = (SwitchButton) push.findViewById(R.id.button_all_switch);
        SwitchButton followedLives = (SwitchButton) push.findViewById(R.id.button_concern_switch);
        waitFor(() -> all.isChecked() && shows(screen(push), "Followed hosts going live"));
        // The label of strangers' messages (two lines) ends before its switch.
        assertTrue(push.findViewById(R.id.push_un_concern_title).getRight()
                <= push.findViewById(R.id.button_un_concern_switch).getLeft());
        all.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(all.isChecked());
        followedLives.performClick();
        assertFalse(followedLives.isChecked());
        waitFor(() -> post("/LVB/api/MessagePush/GetMessageAlertStatus", tokens()).contains(
                "\"Type\":\"following_live\",\"Describe\":\"Followed hosts going live\",\"Explain\":\"\",\"State\":0"));

        settings.findViewById(R.id.distance_privacy).performClick();
        Activity distance = follow(settings, "DistancePrivacyActivity");
        waitFor(() -> find(screen(distance), "Nobody") != null);
        tap(screen(distance), "Nobody");
        waitFor(() -> checked(screen(distance), "Nobody"));
        settings.findViewById(R.id.distance_privacy).performClick();
        Activity distanceAgain = follow(settings, "DistancePrivacyActivity");
        waitFor(() -> checked(screen(distanceAgain), "Nobody"));

        settings.findViewById(R.id.stranger_msg_switch).performClick();
        // The switch flips before the change reaches the server: the server's setting is awaited.
        waitFor(() -> post("/LVB/api/DirectMessage/GetSettings", tokens())
                .contains("\"type\":\"reject_strange\",\"state\":1"));
        SwitchButton strangersAgain = (SwitchButton) openSettings(home).findViewById(R.id.stranger_msg_switch);
        waitFor(strangersAgain::isChecked);

        settings.findViewById(R.id.setting_black_view).performClick();
        follow(settings, "BlackManagerActivity");
        settings.findViewById(R.id.setting_social).performClick();
        follow(settings, "ShieldSocialListActivity");
        settings.findViewById(R.id.setting_about_us_view).performClick();
        assertTrue(shows(screen(follow(settings, "AboutUsActivity")), "Version"));
        View clear = settings.findViewById(R.id.setting_clear_cache_view);
        waitFor(() -> !shows(clear, settings.getString(R.string.calculate_cache_data)));
        clear.performClick();
        waitFor(() -> shows(clear, settings.getString(R.string.success_cache_data))
                || shows(clear, settings.getString(R.string.empty_cache_data)));
    }

    private static Activity openSettings(HomeActivity home) throws Exception {
        meTab(home).findViewById(R.id.setting).performClick();
        return follow(home, "SettingActivity");
    }

    /** Whether the option's row shows its tick. */
    private static boolean checked(View screen, String option) {
        View label = find(screen, option);
        return label != null && shows((ViewGroup) label.getParent(), "✓");
    }

    private static String tokens() {
        return "ctoken=" + AccountManager.getAccount2().getCtoken() + "&utoken=" + AccountManager.getAccount2().getUtoken();
    }
}
