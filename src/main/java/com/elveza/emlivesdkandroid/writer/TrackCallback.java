package com.elveza.emlivesdkandroid.writer;

/**
 * Audio track callback from music track.
 */
public interface TrackCallback {
    /**
     * Each call passes the track, so one callback can serve several tracks.
     */
    void onTrackReady(final MusicTrack track);

    void onTrackProgress(final MusicTrack track, final long progressMs);
}
