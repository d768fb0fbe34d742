/*
 * Callbacks a music player view receives while a song downloads, loads and starts, with an audio
 * path and an optional lyrics path, or fails.
 */
package com.elveza.emlive.live.widget.music;

import android.support.annotation.Nullable;

import com.elveza.emlive.sdk.song.model.SongInfo;

/**
 * 音乐播放器场景下的View层操作
 */
interface IMusicPlayView {

    void onDownloadProgressUpdate(int percent);

    void showLoading();

    /**
     * 开始播放业务
     *
     * @param audioFile 音乐文件
     * @param lrcFile   歌词文件
     */
    void onStartPlay(String audioFile, @Nullable String lrcFile);

    void onLoadFailed(String reason);

    void replay(SongInfo songInfo);
}
