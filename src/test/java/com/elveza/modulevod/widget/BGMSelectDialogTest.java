package com.elveza.modulevod.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulevod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Picking background music for a small video: the server's songs are listed in its order after the local-music and
 * no-music rows, a tap on a song hands its accompaniment to the recorder, and the no-music row takes it away.
 */
@RunWith(DeviceRunner.class)
@Config(application = Application.class)
public class BGMSelectDialogTest {
    private StandInServer mServer;
    private BGMSelectDialog mDialog;
    private final List<String> mChoices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + mServer.port());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new BGMSelectDialog(activity);
        mDialog.setBGMSelectListener(new BGMSelectDialog.BGMSelectListener() {
            @Override
            public void onBGMSelect(String bgmLocalPath, int offset) {
                mChoices.add(bgmLocalPath + "@" + offset);
            }

            @Override
            public void onBGMDialogShow() {
            }

            @Override
            public void onBGMDialogHide() {
            }
        });
    }

    @After
    public void tearDown() {
        mDialog.dismiss();
        mDialog.destory();
        mServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Test
    public void songTapChoosesItsAccompanimentAndNoMusicClearsIt() throws Exception {
        mDialog.show();
        RecyclerView list = (RecyclerView) mDialog.findViewById(R.id.recycler_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // The local-music and no-music rows, then the server's music list in its order.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Evening Road", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());

        list.getChildAt(3).performClick();
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("http://127.0.0.1:" + mServer.port() + "/music/1002.wav@0", "null@0"), mChoices);
    }
}
