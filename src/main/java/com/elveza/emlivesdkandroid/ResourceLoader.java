package com.elveza.emlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PlayerEngine} that keeps a table of loaded video sources: load gives a url an id,
 * open plays a url and gives its place in the table, unload and reset empty it. Ids start at 1.
 */
public class ResourceLoader extends PlayerEngine {

    private final List<Integer> ids = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private int nextId = 1;
    private int playType;
    private boolean autoPlay = true;

    public ResourceLoader(Context context) {
        super(context);
    }

    /** Loads url into the table; its id (above 0). */
    public int load(String url, int markId) {
        int index = urls.indexOf(url);
        if (index >= 0) {
            return ids.get(index);
        }
        int id = nextId++;
        ids.add(id);
        urls.add(url);
        return id;
    }

    public void unload(int id) {
        int index = ids.indexOf(id);
        if (index >= 0) {
            ids.remove(index);
            urls.remove(index);
        }
    }

    /** The place of id in the table, or -1. */
    public int indexOf(int id) {
        return ids.indexOf(id);
    }

    /** Loads url and plays it: 0 when it plays, below 0 when not. */
    public int open(String url, int markId) {
        load(url, markId);
        return startPlay(url, playType);
    }

    /** Plays url in place of what plays. */
    public int reopen(String url, int markId) {
        load(url, markId);
        return switchPlay(url, playType);
    }

    /** Empties the table and stops; isBefore: before a new list of sources comes. */
    public int reset(boolean isBefore) {
        ids.clear();
        urls.clear();
        return stopPlay(isBefore);
    }

    public void preload(String url, int playType) {
        this.playType = playType;
        load(url, 0);
    }

    public void attachVideoView(EMLiveVideoView2 view, int renderMode) {
        setPlayerView(view);
        setRenderMode(renderMode);
    }

    public void setVideoView(EMLiveVideoView2 view) {
        setPlayerView(view);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Plays on (true) or pauses (false). */
    public void setPlaying(boolean playing) {
        if (playing) {
            resume();
        } else {
            pause();
        }
    }

    public void seekTo(int seconds) {
        seek(seconds);
    }

    public int stopPlay() {
        return stopPlay(true);
    }

    public int switchSource(String url, int playType) {
        this.playType = playType;
        return switchPlay(url, playType);
    }

    @Override
    public int startPlay(String url, int playType) {
        this.playType = playType;
        int result = super.startPlay(url, playType);
        if (result == 0 && !autoPlay) {
            pause();
        }
        return result;
    }
}
