/*
 * Exercises the background music dialog with songs from a local HTTP server, and the local music
 * screen with songs from a fake media provider. setUp starts the server and initialises the app
 * singletons that the dialog's requests go through. It also attaches a listener that records each
 * choice as path@offset; tearDown closes the dialog and stops the server. The first test reads
 * rows once showListed has waited for them and laid the list out. The second rebuilds the folder
 * fragment's view and counts its list again.
 */
package com.elveza.modulevod.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.android.util.AppContext;
import com.elveza.calrarex.DeviceRunner;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.activity.LocalBGMSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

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
    /**
     * Each choice as "path@offset", in the order the listener received them.
     */
    private final List<String> mChoices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = StandInServer.start(0);
        // The server's host and port under this property; tearDown clears it.
        System.setProperty("calrarex.server", "127.0.0.1:" + mServer.port());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new BGMSelectDialog(activity);
        mDialog.setBGMSelectListener(new BGMSelectDialog.BGMSelectListener() {
            @Override
            public void onBGMSelect(String bgmLocalPath, int offset) {
                // A null path is concatenated as "null".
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
        RecyclerView list = showListed();
        // The local-music and no-music rows, then the server's music list in its order.
        assertEquals(5, list.getAdapter().getItemCount());
        // Index 3 is the second server song, since rows 0 and 1 are the fixed ones.
        assertEquals("Evening Road", ((TextView) list.getChildAt(3).findViewById(R.id.title)).getText().toString());

        list.getChildAt(3).performClick();
        list.getChildAt(1).performClick();
        // The song hands over its file URL on this server with offset 0; the no-music row hands
        // over a null path with offset 0.
        assertEquals(Arrays.asList("http://127.0.0.1:" + mServer.port() + "/music/1002.wav@0", "null@0"), mChoices);
    }

    @Test
    public void localMusicFoldersStayListedWhenTheirViewIsMadeAnew() throws Exception {
        // One song, whose file sits in one folder.
        MatrixCursor songs = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "_data"});
        songs.addRow(new Object[]{1, "Song", "Artist", "Album", "/sdcard/Music/song.mp3"});
        // Every query on the media authority returns this same cursor, whatever its URI or
        // selection.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return songs; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ARouter.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupActivity runs the activity to resumed, and the second of idling lets its loader
        // deliver.
        FragmentManager fragments = Robolectric.setupActivity(LocalBGMSelectActivity.class).getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The folder list's view is made anew (as on a rotation); its loader hands back the cursor it read.
        Fragment folders = fragments.findFragmentById(R.id.fragment_container);
        // commitNow on the detach and then the attach destroys and recreates the fragment's view
        // at once.
        fragments.beginTransaction().detach(folders).commitNow();
        fragments.beginTransaction().attach(folders).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView list = (RecyclerView) folders.getView().findViewById(R.id.recyclerView_bgm_folder);
        // One song in one folder gives one row, and the count is still one after the view is made
        // anew.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Shows the dialog and waits for the server's songs to be listed. */
    private RecyclerView showListed() throws Exception {
        mDialog.show();
        RecyclerView list = (RecyclerView) mDialog.findViewById(R.id.recycler_view);
        // Gives the server up to 10 s of wall time; on timeout the list comes back as it is and
        // the count assert fails.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Measuring and laying out at 1080 by 2000 creates the child views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }
}
