/*
 * Callbacks the presenter drives on the view: loading, download progress, playback start from a
 * local file with optional lyrics, failure, and replay.
 */
package com.elveza.modulelive.live.widget.music;

import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.song.model.SongInfo;

interface IMusicPlayView {
    void onStartPlay(String localPath, @Nullable String lrcContent);

    void onLoadFailed(String errorMsg);

    void onDownloadProgressUpdate(int progress);

    void showLoading();

    void replay(SongInfo song);
}
