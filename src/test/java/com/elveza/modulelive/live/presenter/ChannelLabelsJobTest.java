/*
 * Loads the live release screen's labels through ChannelLabelsPresenter against a StandInServer
 * started on a free port, whose address reaches the client through the calrarex.server system
 * property. setUp initializes the app context, HTTP client, database and environment before each
 * test, after the server is up. RecordingView turns every view callback into a prefixed string on
 * a queue, and next() runs the main looper until one string arrives. The test expects a load to
 * report exactly one label, and expects nothing to arrive after the presenter is destroyed.
 */
package com.elveza.modulelive.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulelive.live.view.ChannelLabelView;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The live release screen's label list through its presenter, the program's channel client and the stand-in
 * server: the screen gets the labels that the operators set up (release_labels.tsv); a pause stops the presenter
 * from hearing further replies.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class ChannelLabelsJobTest {
    /**
     * The server is shared by every test in the class; it is started once and stopped once.
     */
    private static StandInServer sServer;
    /**
     * The view callbacks and next() both run on the test thread through the looper, and the queue
     * lets next() poll without blocking.
     */
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // With port 0 the server picks any free port, which port() then reads back for the
        // property.
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        // The property is cleared so that a later test class cannot reach a server that has been
        // stopped.
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
    }

    @Test
    public void theReleaseScreenGetsTheLabelsTheServerHolds() throws Exception {
        ChannelLabelsPresenter presenter = new ChannelLabelsPresenter(new RecordingView());

        // "labels 1" means showLabels received a list of size 1; any other callback string fails
        // the assert and names the callback that fired.
        presenter.loadLabels();
        assertEquals("labels 1", next());

        // After destroy, a second load is issued. The 500 ms sleep gives its answer time to
        // arrive, and idling the looper runs any callback posted to it. Only then does an empty
        // poll show that no reply reached the view; without the idle, a pending callback would
        // never run and the check would pass anyway.
        presenter.destroy();
        presenter.loadLabels();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, mResults.poll());
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private String next() throws Exception {
        // There is a 10 s deadline, and each round idles the looper, polls and sleeps 20 ms; an
        // answer posted after about 130 ms is found around the seventh round.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = mResults.poll();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        // Timing out throws instead of returning null, so a missing callback fails the test here
        // rather than in a later comparison.
        throw new AssertionError("no result within 10 s");
    }

    private class RecordingView implements ChannelLabelView {
        @Override
        public void showLoading() {
            mResults.add("request failed");
        }

        @Override
        public void showError(String msg) {
            mResults.add("error: " + msg);
        }

        @Override
        public void showLabels(List<ChannelLabel> list) {
            mResults.add("labels " + list.size());
        }

        @Override
        public void showSuccess(String msg) {
            mResults.add("bind phone: " + msg);
        }

        @Override
        public void showWarning(String msg) {
            mResults.add("notice: " + msg);
        }

        @Override
        public void showInfo(String msg) {
            mResults.add("auth then bind: " + msg);
        }

        @Override
        public void showTip(String msg) {
            mResults.add("auth: " + msg);
        }
    }
}
