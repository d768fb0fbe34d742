package com.elveza.emlive.live.widget.music;

import com.elveza.emlive.sdk.song.model.SongInfo;

/**
 * 音乐播放器场景下的Presenter层
 */
interface IMusicPlayPresenter {
    /**
     * 加载并播放对应的音乐
     *
     * @param songInfo
     */
    void load(SongInfo songInfo);

    /**
     * 清空当前播放内容
     */
    void clearSong();

    /**
     * 释放资源
     */
    void onDestroy();
}
