/*
 * Exercises the push presenter against a recording view built on a Robolectric activity, feeding
 * it pusher event codes with a null bundle and changing its orientation. Each test makes its own
 * presenter with the same arguments. The view logs each callback name, plus the flag for
 * setPlaying, into calls, which is compared in order. The output size is read back through
 * getOutputWidth and getOutputHeight, both after construction and after each setResolution.
 */
package com.elveza.modulelive.live.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.elveza.android.util.AppContext;
import com.elveza.modulelive.live.view.ActivityView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcaster's push presenter: the pusher's events reach the live room as the room's own
 * callbacks, a retry shortens the reconnects until the next connect, and a screen push follows the
 * floating window's orientation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPushPresenterTest {

    private RecordingView view;

    @Before
    public void setUp() {
        // AppContext is set before any presenter is built in the tests.
        AppContext.init(RuntimeEnvironment.getApplication());
        // setup drives the activity to resumed; the view hands it out through getHostActivity.
        view = new RecordingView(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void screenPushReportsPusherEventsToTheRoom() {
        VideoPushPresenter presenter = new VideoPushPresenter(view, 1, true);
        // A screen push has no beauty and pushes portrait 720x1280.
        assertEquals(720, presenter.getOutputWidth());
        assertEquals(1280, presenter.getOutputHeight());

        // The assertions expect these four codes, in this order, to reach onPushBegin,
        // onNetworkPoor, onPushUrlRequired and onScreenCaptureFailed.
        presenter.onPushEvent(1002, null);
        presenter.onPushEvent(1101, null);
        presenter.onPushEvent(1102, null);
        presenter.onPushEvent(-1308, null);

        List<String> expected = new ArrayList<>();
        expected.add("onPushBegin");
        expected.add("onNetworkPoor");
        expected.add("onPushUrlRequired");
        expected.add("onScreenCaptureFailed");
        assertEquals(expected, view.calls);
    }

    @Test
    public void disconnectAfterRetryIsReportedAsLostUntilTheNextConnect() {
        VideoPushPresenter presenter = new VideoPushPresenter(view, 1, true);

        // Trace of the expected calls: the first -1307 gives setPlaying true; after stopReconnect
        // the same code gives false; 1001 gives onPreviewStarted; and -1307 after it gives true
        // again.
        presenter.onPushEvent(-1307, null);
        presenter.stopReconnect();
        presenter.onPushEvent(-1307, null);
        presenter.onPushEvent(1001, null);
        presenter.onPushEvent(-1307, null);

        List<String> expected = new ArrayList<>();
        expected.add("setPlaying:true");
        expected.add("setPlaying:false");
        expected.add("onPreviewStarted");
        expected.add("setPlaying:true");
        assertEquals(expected, view.calls);
    }

    @Test
    public void orientationOfTheFloatingWindowSetsTheOutputSize() {
        VideoPushPresenter presenter = new VideoPushPresenter(view, 1, true);

        // Landscape swaps the sizes to 1280x720, and portrait brings back 720x1280.
        presenter.setResolution(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1280, presenter.getOutputWidth());
        assertEquals(720, presenter.getOutputHeight());

        presenter.setResolution(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(720, presenter.getOutputWidth());
        assertEquals(1280, presenter.getOutputHeight());
    }

    /**
     * getHostActivity records nothing, so calls holds only the callbacks.
     */
    private static class RecordingView implements ActivityView {
        final List<String> calls = new ArrayList<>();
        private final Activity activity;

        RecordingView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreviewStarted() {
            calls.add("onPreviewStarted");
        }

        @Override
        public void invalidatePreview() {
            calls.add("invalidatePreview");
        }

        @Override
        public void showBackHomeTip() {
            calls.add("showBackHomeTip");
        }

        @Override
        public void onPushBegin() {
            calls.add("onPushBegin");
        }

        @Override
        public void onNetworkPoor() {
            calls.add("onNetworkPoor");
        }

        @Override
        public Activity getHostActivity() {
            return activity;
        }

        @Override
        public void onPushUrlRequired() {
            calls.add("onPushUrlRequired");
        }

        @Override
        public void setPlaying(boolean isPlaying) {
            calls.add("setPlaying:" + isPlaying);
        }

        @Override
        public void onScreenCaptureFailed() {
            calls.add("onScreenCaptureFailed");
        }
    }
}
