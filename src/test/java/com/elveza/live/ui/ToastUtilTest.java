/*
 * Drives the static ToastUtil against the Robolectric application and reads back what ShadowToast
 * recorded. init must run first so the utility has a context for building toasts and resolving its
 * string resources. Each assertion looks only at the latest toast, so it has to follow straight
 * after the call it checks.
 */
package com.elveza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's messages: a text or a string resource shows as a toast, the error messages fall back
 * to their own texts, and nothing shows for an empty text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ToastUtil.init(app);
    }

    @Test
    public void showsTextAndStringResources() {
        ToastUtil.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        ToastUtil.showRes(R.string.save_fail);
        assertEquals(app.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsShowTheirDefaultTexts() {
        ToastUtil.showNetworkError();
        assertEquals(app.getString(R.string.live_network_error), ShadowToast.getTextOfLatestToast());

        ToastUtil.showDefaultError();
        assertEquals(app.getString(R.string.live_default_error), ShadowToast.getTextOfLatestToast());

        ToastUtil.showLogoutTip();
        // The logout tip is checked only by its duration: it shows as a long toast, whatever its
        // text.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void emptyTextShowsNothing() {
        ToastUtil.show("");
        ToastUtil.show((CharSequence) null);

        // Neither the empty text nor null produces a toast, so ShadowToast has nothing recorded
        // for this test.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void callsFromOtherThreadsShowOnTheMainThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("from the socket thread");
            }
        });
        worker.start();
        worker.join();
        // The worker thread has already ended here, yet the toast is asserted only after the main
        // looper has run its queued work.
        ShadowLooper.idleMainLooper();

        assertEquals("from the socket thread", ShadowToast.getTextOfLatestToast());
    }
}
