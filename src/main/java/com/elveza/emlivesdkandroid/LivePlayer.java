package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

/**
 * The {@link PlayerEngine} of a live room, which one list may also share between its items: it
 * moves from view to view and switches streams. It plays the room's background music too, with
 * its progress told every half second; pause, resume and stop act on the music as on the video.
 */
public class LivePlayer extends PlayerEngine implements EMPlayer, KtvPlayer {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private boolean videoReady;
    private MediaPlayer music;
    private boolean musicPaused;
    private BGMNotify bgmNotify;
    private float accVolume = 1f;
    private float micVolume = 1f;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (music != null && music.isPlaying()) {
                if (bgmNotify != null) {
                    bgmNotify.onBGMPlayProgress(music.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public LivePlayer(Context context) {
        super(context);
    }

    /** Shows the video in view, in the given render mode. */
    public void bindPlayerView(EMLiveVideoView2 view, int renderMode) {
        setPlayerView(view);
        setRenderMode(renderMode);
    }

    public void setHardwareDecode(boolean enable) {
        enableHardwareDecode(enable);
    }

    /** Whether the first frame has come; a switched stream is not ready until it does. */
    public void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
    }

    /** Switches the stream that plays to url. */
    public int switchStream(String url, int playType) {
        setVideoReady(false);
        return switchPlay(url, playType);
    }

    @Override
    public void setBGMNotify(BGMNotify notify) {
        bgmNotify = notify;
    }

    @Override
    public boolean getLoadState(String path) {
        stopMusic();
        music = new MediaPlayer();
        try {
            music.setDataSource(path);
            music.setVolume(accVolume, accVolume);
            music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacks(progressTick);
                    if (bgmNotify != null) {
                        bgmNotify.onBGMPlayFinished();
                    }
                }
            });
            music.prepare();
            music.start();
        } catch (Exception e) {
            stopMusic();
            if (bgmNotify != null) {
                bgmNotify.onBGMPlayErrorOccured(e);
            }
            return false;
        }
        if (bgmNotify != null) {
            bgmNotify.onBGMPlayProgress(0);
        }
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        return true;
    }

    @Override
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (music != null && music.isPlaying()) {
            music.pause();
            musicPaused = true;
            handler.removeCallbacks(progressTick);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (musicPaused && music != null && !music.isPlaying()) {
            musicPaused = false;
            music.start();
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    @Override
    public void stop() {
        super.stop();
        stopMusic();
    }

    /** Stops the background music only. */
    public void stopMusic() {
        handler.removeCallbacks(progressTick);
        musicPaused = false;
        if (music != null) {
            music.release();
            music = null;
        }
    }

    @Override
    public void setAccVolume(float volume) {
        accVolume = volume;
        if (music != null) {
            music.setVolume(volume, volume);
        }
    }

    /** The microphone's volume for the mix; the player itself takes no sound in. */
    @Override
    public void setMicVolume(float volume) {
        micVolume = volume;
    }

    @Override
    public void release() {
        stopMusic();
        super.release();
    }
}
