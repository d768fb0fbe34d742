package com.elveza.emlive.sdk.song;

import android.os.Environment;

import java.io.File;

/**
 * Where a downloaded song keeps its files: one folder per music id, holding the accompaniment and
 * the lyrics.
 */
public class SongFileManager {
    private static final String songDir = Environment.getExternalStorageDirectory() + "/emlive/song";

    public static String getAccompanimentPath(String musicId) {
        return songDir + "/" + musicId + "/accompaniment.mp3";
    }

    public static String getLyricsPath(String musicId) {
        return songDir + "/" + musicId + "/lyrics.lrc";
    }

    /**
     * A song counts as downloaded once its accompaniment is on disk; the lyrics may be missing.
     */
    public static boolean isSongDownloaded(String musicId) {
        return new File(getAccompanimentPath(musicId)).exists();
    }
}
