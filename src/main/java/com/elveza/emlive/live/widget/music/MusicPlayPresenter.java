/*
 * Gets a chosen song ready for background playback on the pusher and reports each stage back to
 * the view. `load` sends a repeat pick of the current song to `replay`. For a new song it stops
 * the running background music, shows loading, then either reads the local files or starts a
 * `SongDownloader` on a worker thread. Download callbacks are checked against the current song id
 * before progress or results reach the view. Lyrics are read off the calling thread and handed
 * over with the music path through `onStartPlay`. `mCurrentSongInfo` is the shared state:
 * `clearSong` resets it so the next pick of the same song loads again, and `onDestroy` cancels any
 * running download.
 */
package com.elveza.emlive.live.widget.music;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.song.SongFiles;
import com.elveza.emlive.sdk.song.SongDownloader;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.tencent.rtmp.TXLivePusher;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;

class MusicPlayPresenter implements IMusicPlayPresenter, SongDownloader.DownloadListener {

  /**
   * Used only to stop the running background music when the user switches to another song.
   */
  private TXLivePusher mPlayer;

  /**
   * The view is held through a `SoftReference`, so every entry point reads it again and returns
   * early once it is gone.
   */
  private SoftReference<IMusicPlayView> mViewRef;
  /**
   * The song requested last, or null before the first load and after `clearSong`; its id is the
   * filter for download callbacks.
   */
  private SongInfo mCurrentSongInfo;
  /**
   * The downloader started most recently; it is cancelled when another download starts or when
   * `onDestroy` runs.
   */
  private SongDownloader mCurrentDownloader;

  MusicPlayPresenter(IMusicPlayView musicPlayView, @NonNull TXLivePusher player) {
    mViewRef = new SoftReference<>(musicPlayView);
    this.mPlayer = player;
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
    final IMusicPlayView view = mViewRef.get();
    if (view == null || songInfo == null) {
      LogUtil.d("em_music view is null");
      return;
    }
    // Example: load A then A again only replays with no reload; load A then B stops A's music and
    // goes through loading for B.
    if (mCurrentSongInfo == null) {
      LogUtil.d("em_music init music to load");
      mCurrentSongInfo = songInfo;
    } else {
      if (mCurrentSongInfo.getMusicId().equals(songInfo.getMusicId())) {
        LogUtil.d("em_music choose same music, replay");
        view.replay(mCurrentSongInfo);
        return;
      }
      LogUtil.d("em_music change another music");
      mCurrentSongInfo = songInfo;
      if (mPlayer != null) {
        mPlayer.stopBGM();
      }
    }
    LogUtil.d("em_music show loading");
    view.showLoading();
    // A song already on disk skips the download and goes straight to reading its lyrics.
    boolean isMusicFileExist = SongFiles.isSongExist(songInfo.getMusicId());
    if (isMusicFileExist) {
      onMusicFileExist(songInfo, view);
    } else {
      startDownload(songInfo, view);
    }
  }

  @Override
  public void clearSong() {
    mCurrentSongInfo = null;
  }

  @Override
  @UiThread
  public void onProgress(String musicId, int progress) {
    IMusicPlayView view = mViewRef.get();
    if (view == null || mCurrentSongInfo == null) {
      return;
    }
    // Drops progress from an earlier song's download, e.g. A's downloader reporting after the user
    // switched to B.
    if (!mCurrentSongInfo.getMusicId().equals(musicId)) {
      LogUtil.d("em_music download progress call back not match, ignore");
      return;
    }
    view.onDownloadProgressUpdate(progress);
  }

  @Override
  @UiThread
  public void onDownloadFinished(String musicId, boolean isSuccess, boolean needFormat) {
    IMusicPlayView view = mViewRef.get();
    if (view == null) {
      return;
    }
    // Unlike `onProgress`, a null current song does not block the result; only a different id is
    // ignored.
    if (mCurrentSongInfo != null && !mCurrentSongInfo.getMusicId().equals(musicId)) {
      LogUtil.d("em_music download finish call back not match, ignore");
      return;
    }
    if (!isSuccess) {
      view.onLoadFailed("下载失败");
      return;
    }
    // With `needFormat` the lyrics file is read first; otherwise playback starts with the music
    // path and null lyrics.
    if (needFormat) {
      onPrepareToPlay(view, musicId);
    } else {
      String musicPath = SongFiles.getMusicPath(musicId);
      view.onStartPlay(musicPath, null);
    }
  }

  private void onMusicFileExist(SongInfo songInfo, IMusicPlayView view) {
    LogUtil.d("em_music files are exist, load!");
    onPrepareToPlay(view, songInfo.getMusicId());
  }

  private void startDownload(SongInfo songInfo, IMusicPlayView view) {
    // `load` already rejects a null song, so this only guards other callers.
    if (songInfo == null) {
      view.onLoadFailed("歌曲信息为null");
      return;
    }
    String accompanimentUrl = songInfo.getAccompaniment();
    String lyricsUrl = songInfo.getLyrics();
    // Both the accompaniment and lyrics URLs are required; either one empty fails the load before
    // any thread starts.
    if (TextUtils.isEmpty(accompanimentUrl)
        || TextUtils.isEmpty(lyricsUrl)) {
      view.onLoadFailed("歌曲url为null");
      return;
    }
    LogUtil.d("em_music before download");
    // Only one download runs at a time; callbacks from a cancelled one are still filtered by id.
    if (mCurrentDownloader != null) {
      mCurrentDownloader.cancel();
    }
    mCurrentDownloader = new SongDownloader(songInfo, this);
    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(mCurrentDownloader);
  }

  private void onPrepareToPlay(final IMusicPlayView view, final String musicId) {
    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
      @Override
      public void run() {
        // If reading the `.lrc` file throws, `lyrics` stays null and playback still starts,
        // without lyrics.
        String lyrics = null;
        String lrcFilePath = SongFiles.getLrcPath(musicId);
        try {
          lyrics = FileUtils.readFileToString(new File(lrcFilePath), Charsets.UTF_8);
        } catch (IOException e) {
          LogUtil.d("em_music read lrc from:" + lrcFilePath + " exception:" + e);
        }
        String musicFilePath = SongFiles.getMusicPath(musicId);

        // This runs on the worker thread; `MusicPlayView.onStartPlay` posts its work to the view's
        // own thread.
        view.onStartPlay(musicFilePath, lyrics);
      }
    });
  }
}
