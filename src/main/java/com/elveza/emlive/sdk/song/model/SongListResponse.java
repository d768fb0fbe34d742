/*
 * Response subtype whose data field carries the list of song entries returned by a song-list
 * request.
 */
package com.elveza.emlive.sdk.song.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

public class SongListResponse extends Response {

    List<SongResultEntity> data;

    public List<SongResultEntity> getData() {
        return data;
    }

    public void setData(List<SongResultEntity> data) {
        this.data = data;
    }

}
