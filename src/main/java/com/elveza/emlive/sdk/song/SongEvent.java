package com.elveza.emlive.sdk.song;

import com.elveza.connect.BaseEvent2;

/**
 * Results of the song requests; type 4 carries the song list.
 */
public class SongEvent extends BaseEvent2 {
}
