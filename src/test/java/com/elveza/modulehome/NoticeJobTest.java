package com.elveza.modulehome;

import static com.elveza.modulelive.LiveJobs.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.elveza.calrarex.DeviceRunner;
import com.elveza.modulehome.view.activity.HomeActivity;
import com.elveza.modulelive.charge.view.activity.ChargeFutureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The operators' notice (notice.tsv) to a user who signs in at the login screens from the README's start: home
 * shows it once in a popup, a tap on its picture opens the page that it links (the coming paid lives, a screen that
 * only a link opens), and home, shown again, shows it no more.
 */
@RunWith(DeviceRunner.class)
public class NoticeJobTest extends HomeSteps {

    @Test
    public void homeShowsTheNoticeOnceAndItsTapOpensItsPage() throws Exception {
        signUpAndReachHome("13900139400", "Dora");
        PopupWindow notice = notice();
        notice.getContentView().findViewById(R.id.home_notice_img).performClick();
        assertFalse(notice.isShowing());
        open(ChargeFutureActivity.class);

        Robolectric.buildActivity(HomeActivity.class).setup();
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(notice, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The notice's popup, once home shows it (its picture fetched, a second later). */
    private static PopupWindow notice() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.home_notice_img) != null) {
                return popup;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("home showed no notice");
    }
}
