/*
 * Tests PlayerEngine and LivePlayer under Robolectric. setUp gives each test a new PlayerEngine
 * whose listener records every play event code, and the tests drive events through handlePlayEvent
 * directly rather than from a real stream. The last test plays background music through
 * Robolectric's ShadowMediaPlayer and checks how the end of the music is reported across a pause
 * and resume.
 */
package com.elveza.emlivesdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.rtmp.TXLiveConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The player over the RTMP stand-in: a stream that can't start isn't playing, player events
 * reach the listener, and the end of a looping video starts it again instead of being told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerEngineTest {

    private PlayerEngine player;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        player = new PlayerEngine(RuntimeEnvironment.getApplication());
        player.setPlayListener(new PlayEventListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                events.add(event);
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
    }

    @Test
    public void streamThatCannotStartIsNotPlaying() {
        // The rtmp URL points at a .invalid host. With play type 0, startPlay returns a negative
        // code and the engine does not report itself as playing.
        int result = player.startPlay("rtmp://stream.invalid/live/1", 0);

        assertTrue(result < 0);
        assertFalse(player.isPlaying());
    }

    @Test
    public void endOfVideoIsToldUnlessItLoops() {
        // Without looping, both BEGIN and END reach the listener, giving 2 recorded events.
        player.handlePlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        player.handlePlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals(2, events.size());

        // With looping on and a local file started as type 4, the END that follows is not passed
        // to the listener, so the count stays at 2.
        player.setLooping(true);
        player.startPlay("/sdcard/video.mp4", 4);
        player.handlePlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals(2, events.size());
    }

    @Test
    public void musicThatEndedStaysEndedOnResume() {
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so the song ends
        // within the first 2-second idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LivePlayer livePlayer = new LivePlayer(RuntimeEnvironment.getApplication());
        final List<String> told = new ArrayList<>();
        livePlayer.setBGMNotify(new BGMNotify() {
            @Override
            public void onBGMPlayProgress(long progress) {
            }

            @Override
            public void onBGMPlayFinished() {
                told.add("finished");
            }

            @Override
            public void onBGMPlayErrorOccured(Exception e) {
                told.add("error");
            }
        });
        // getLoadState must return true for the path, whose media info comes from the shadow
        // provider set above.
        assertTrue(livePlayer.getLoadState("/sdcard/song.mp3"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Pausing and resuming after the song has ended must not start it again: after the second
        // idle, told still holds exactly one notification.
        livePlayer.pause();
        livePlayer.resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, told.size());
    }
}
