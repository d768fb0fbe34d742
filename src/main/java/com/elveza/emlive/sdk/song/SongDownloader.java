/*
 * run starts the accompaniment download, and its success callback chains the lyrics download; each
 * stage that ends reports through finish. mCall holds the latest call started, so cancel stops
 * whichever stage is running. The song's success depends only on the accompaniment: a failed
 * lyrics download still reports success, with hasLyrics false.
 */
package com.elveza.emlive.sdk.song;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.song.model.SongInfo;

import java.io.File;

import download.DownloadCallback;
import download.Downloader;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the accompaniment of a song, then its lyrics, into the SongFileManager paths. The
 * listener hears on the main thread; after cancel it hears nothing more.
 */
public class SongDownloader implements Runnable {

    public interface DownloadListener {
        void onProgress(String musicId, int progress);

        void onDownloadFinished(String musicId, boolean success, boolean hasLyrics);
    }

    private final SongInfo mSongInfo;
    private final DownloadListener mListener;
    /**
     * Volatile because cancel may run on another thread than the download callbacks that read it
     * before each report.
     */
    private volatile boolean mCancelled;
    /**
     * Replaced when the lyrics stage starts, so cancel reaches the current call.
     */
    private Call mCall;

    public SongDownloader(SongInfo songInfo, DownloadListener listener) {
        mSongInfo = songInfo;
        mListener = listener;
    }

    @Override
    public void run() {
        final String musicId = mSongInfo.getMusicId();
        final String accompanimentPath = SongFileManager.getAccompanimentPath(musicId);
        // Creates the per-song folder, which also holds the lyrics, before either download writes
        // into it; the result of mkdirs is ignored when the folder already exists.
        new File(accompanimentPath).getParentFile().mkdirs();
        mCall = Downloader.getInstance().download(mSongInfo.getAccompaniment(), accompanimentPath, new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                // Lyrics start only after the accompaniment succeeds, so this run never produces
                // lyrics without an accompaniment.
                downloadLyrics(musicId);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d("em_music download accompaniment failed:" + e);
                // A partly written file must not count as downloaded.
                new File(accompanimentPath).delete();
                // false, false: the song failed and has no lyrics.
                finish(musicId, false, false);
            }

            @Override
            public void onProgress(int progress) {
                // Progress covers only the accompaniment; the lyrics stage reports none.
                if (!mCancelled) {
                    mListener.onProgress(musicId, progress);
                }
            }
        });
    }

    private void downloadLyrics(final String musicId) {
        // Ends the chain if cancel came while the accompaniment was finishing, so a cancelled
        // downloader starts no new call.
        if (mCancelled) {
            return;
        }
        mCall = Downloader.getInstance().download(mSongInfo.getLyrics(), SongFileManager.getLyricsPath(musicId), new DownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                finish(musicId, true, true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtil.d("em_music download lyrics failed:" + e);
                // true, false: the accompaniment is on disk, which alone makes
                // SongFileManager.isSongDownloaded true, so the song still counts as downloaded
                // without its lyrics.
                finish(musicId, true, false);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void finish(String musicId, boolean success, boolean hasLyrics) {
        // Checked at report time, so a stage that ends after cancel reports nothing.
        if (!mCancelled) {
            mListener.onDownloadFinished(musicId, success, hasLyrics);
        }
    }

    public void cancel() {
        mCancelled = true;
        // Null if no download has started yet; then only the flag silences later reports.
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
