/*
 * Pairs one song with the singers linked to it, forming a single element of the data array in a
 * song-list reply.
 */
package com.elveza.emlive.sdk.song.model;

import java.util.List;

/**
 * data 对象（数组）
 */
public class SongResultEntity {
    /*
     * 歌曲信息
     */
    private SongInfo song;
    /*
     * 歌手信息
     */
    private List<SingerInfo> singer;

    public SongInfo getSong() {
        return song;
    }

    public void setSong(SongInfo song) {
        this.song = song;
    }

    /**
     * Returns a list because one song can carry several SingerInfo entries; it stays null if no
     * singer data was set.
     */
    public List<SingerInfo> getSinger() {
        return singer;
    }

    public void setSinger(List<SingerInfo> singer) {
        this.singer = singer;
    }

}
