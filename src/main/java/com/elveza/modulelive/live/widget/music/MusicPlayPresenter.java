/*
 * Loads a chosen song for the play view. load() either replays the current song, switches songs,
 * or starts a first load; it shows loading, then plays files already on disk or starts a
 * SongDownloader on a worker thread. Download callbacks are matched against mCurrentSongInfo by
 * music id before forwarding progress, failure or the start of play. Lyrics are read from disk on
 * another worker thread, then onStartPlay receives the accompaniment path and the lyrics text. The
 * view is held softly, so calls are silently dropped once it is cleared.
 */
package com.elveza.modulelive.live.widget.music;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.song.SongFileManager;
import com.elveza.emlive.sdk.song.SongDownloader;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

class MusicPlayPresenter implements SongDownloader.DownloadListener, IMusicPlayPresenter {

    /**
     * At most one downloader is kept; starting a new download cancels the previous one.
     */
    private SongDownloader mCurrentDownloader;

    private SongInfo mCurrentSongInfo;

    /**
     * Every entry point re-reads this reference and returns early when it is empty.
     */
    private SoftReference<IMusicPlayView> mViewRef;
    private LivePlayer mPlayer;

    MusicPlayPresenter(IMusicPlayView musicPlayView, @NonNull LivePlayer player) {
        mViewRef = new SoftReference<>(musicPlayView);
        mPlayer = player;
    }


    @Override
    public void onDestroy() {
        if (mCurrentDownloader != null) {
            mCurrentDownloader.cancel();
            mCurrentDownloader = null;
        }
    }

    @Override
    public void load(SongInfo songInfo) {
        LogUtil.d("em_music load start");

        IMusicPlayView view = mViewRef.get();
        if (view == null || songInfo == null) {
            LogUtil.d("em_music view is null");
            return;
        }

        // Three cases: no current song, the same id again, or a different song.
        if (mCurrentSongInfo == null) {
            LogUtil.d("em_music init music to load");
            mCurrentSongInfo = songInfo;
        } else if (mCurrentSongInfo.getMusicId().equals(songInfo.getMusicId())) {
            LogUtil.d("em_music choose same music, replay");
            view.replay(mCurrentSongInfo);
            return;
        } else {
            LogUtil.d("em_music change another music");
            mCurrentSongInfo = songInfo;
            // Stops the previous song's playback before the new one loads.
            if (mPlayer != null) {
                mPlayer.stopMusic();
            }
        }

        LogUtil.d("em_music show loading");
        view.showLoading();

        if (SongFileManager.isSongDownloaded(songInfo.getMusicId())) {
            //歌曲文件已下载，直接播放
            onMusicFileExist(songInfo, view);
        } else {
            startDownload(songInfo, view);
        }
    }

    @Override
    public void clearSong() {
        // After clearing, the next load() of any id is treated as a first load, never as a replay.
        mCurrentSongInfo = null;
    }


    @UiThread
    @Override
    public void onProgress(String musicId, int progress) {
        IMusicPlayView view = mViewRef.get();
        if (view == null || mCurrentSongInfo == null) {
            return;
        }

        // Drops progress from a download whose id differs from the current song.
        if (!mCurrentSongInfo.getMusicId().equals(musicId)) {
            LogUtil.d("em_music download progress call back not match, ignore");
        } else {
            view.onDownloadProgressUpdate(progress);
        }
    }

    @UiThread
    @Override
    public void onDownloadFinished(String musicId, boolean success, boolean hasLyrics) {
        IMusicPlayView view = mViewRef.get();
        if (view == null) {
            return;
        }

        // When mCurrentSongInfo is null, the id check is skipped and the result is still
        // forwarded.
        if (mCurrentSongInfo != null && !mCurrentSongInfo.getMusicId().equals(musicId)) {
            LogUtil.d("em_music download finish call back not match, ignore");
        } else if (!success) {
            view.onLoadFailed("下载失败");
        } else if (hasLyrics) {
            onPrepareToPlay(view, musicId);
        } else {
            // Without lyrics, play starts directly on the callback thread with null lyrics.
            view.onStartPlay(SongFileManager.getAccompanimentPath(musicId), null);
        }
    }

    private void onMusicFileExist(SongInfo songInfo, IMusicPlayView musicPlayView) {
        LogUtil.d("em_music files are exist, load!");
        onPrepareToPlay(musicPlayView, songInfo.getMusicId());
    }


    private void startDownload(SongInfo songInfo, final IMusicPlayView musicPlayView) {
        if (songInfo == null) {
            musicPlayView.onLoadFailed("歌曲信息为null");
            return;
        }

        String accompanimentUrl = songInfo.getAccompaniment();
        String lyricsUrl = songInfo.getLyrics();
        // Both URLs must be present before downloading.
        if (TextUtils.isEmpty(accompanimentUrl) || TextUtils.isEmpty(lyricsUrl)) {
            musicPlayView.onLoadFailed("歌曲url为null");
            return;
        }

        LogUtil.d("em_music before download");

        if (mCurrentDownloader != null) {
            mCurrentDownloader.cancel();
        }
        mCurrentDownloader = new SongDownloader(songInfo, this);
        // The downloader runs on a new worker thread and reports back through this listener.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(mCurrentDownloader);
    }


    /**
     * onStartPlay is called from this worker thread, not from the UI thread. If the lyrics file
     * cannot be read, lrcs stays null and playback still starts.
     */
    private void onPrepareToPlay(final IMusicPlayView musicPlayView, final String musicId) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                String lrcs = null;
                String lrcPath = SongFileManager.getLyricsPath(musicId);
                try {
                    lrcs = FileUtils.readFileToString(new File(lrcPath), Charsets.UTF_8);
                } catch (IOException e) {
                    LogUtil.d("em_music read lrc from:" + lrcPath + " exception:" + e);
                }
                String accompanimentPath = SongFileManager.getAccompanimentPath(musicId);
                musicPlayView.onStartPlay(accompanimentPath, lrcs);
            }
        });
    }
}
