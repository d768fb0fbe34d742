package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

/**
 * The settings of one push or record session, which the pusher reads when it applies them. Bitrates
 * are in kbps, the frame rate in fps, durations in seconds. Output type 0 pushes to a url, 1
 * records to a file.
 */
public class RecordConfig {

    boolean customResolution;
    int resolutionPreset = 1;
    int width = 540;
    int height = 960;
    int outputType;
    boolean hardwareEncode;
    int audioDelay;
    int videoBitrateKbps = 800;
    int audioBitrateKbps = 64;
    int audioSampleRate = 44100;
    int audioChannels = 1;
    int gopSize = 2;
    int frameRate = 20;
    int reconnectCount = 3;
    int reconnectIntervalSec = 3;
    boolean muteAudioOnPause = true;
    int pictureFrameRate = 10;
    boolean usePictureSource;
    Bitmap pictureSource;
    int beautySmooth;
    int beautyWhite;
    boolean autoFocus = true;
    int cameraId = 1;
    boolean captureFirstFrame;
    boolean audioEnabled = true;
    boolean videoEnabled = true;
    int bitrateAdjustMode;
    boolean beautyStyleEnabled;
    int pauseTime;
    int maxDuration;
    boolean keepBitrate;
    boolean countdown;
    boolean audioReverb;
    boolean flashEnabled;
    int customModeType;
    String audioPreProcessLibrary;
    String audioPreProcessFunction;
    PushEventListener eventListener;

    /** One of the presets LivePusher knows (0 is 360x640, 1 540x960, 2 720x1280, ...). */
    public void setVideoResolution(int preset) {
        customResolution = false;
        resolutionPreset = preset;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrateKbps = kbps;
    }

    public void setVideoFps(int fps) {
        frameRate = fps;
    }

    public void setAudioBitrate(int kbps) {
        audioBitrateKbps = kbps;
    }

    public void setAudioChannels(int channels) {
        audioChannels = channels;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    /** The front camera is camera 1, the back camera 0. */
    public void setFrontCamera(boolean front) {
        cameraId = front ? 1 : 0;
    }

    public void setBitrateAdjustMode(int mode) {
        bitrateAdjustMode = mode;
    }

    public void setHardwareAcceleration(boolean enabled) {
        hardwareEncode = enabled;
    }

    public void setHwAccEnabled(boolean enabled) {
        hardwareEncode = enabled;
    }

    /** Smoothing and whitening, 0 to 10 each. */
    public void setBeauty(int smooth, int white) {
        beautySmooth = smooth;
        beautyWhite = white;
    }

    public void setBeautyFilter(int smooth, int white) {
        setBeauty(smooth, white);
    }

    /** Beauty on or off, with its smoothing and whitening where it is on. */
    public void setBeautyStyle(boolean enabled, int smooth, int white) {
        beautyStyleEnabled = enabled;
        if (enabled && (smooth > 0 || white > 0)) {
            setBeauty(smooth, white);
        }
    }

    /** 1 records to a file; 0 pushes. */
    public void setRecordMode(int mode) {
        outputType = mode;
    }

    public void setPauseTime(int seconds) {
        pauseTime = seconds;
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setKeepBitrate(boolean keep) {
        keepBitrate = keep;
    }

    public void setCountdown(boolean enabled, int from, int to) {
        countdown = enabled;
    }

    public void setAudioReverb(boolean enabled) {
        audioReverb = enabled;
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    /** How often a broken push connects again before it gives up. */
    public void setReconnectCount(int count) {
        reconnectCount = count;
    }

    public void setReconnectInterval(int seconds) {
        reconnectIntervalSec = seconds;
    }

    /** The picture pushed while the push is paused. */
    public void setPauseImage(Bitmap image) {
        pictureSource = image;
    }

    /** How long (s) the paused push goes on with the pause picture, and at what frame rate. */
    public void setPauseImage(int seconds, int fps) {
        pauseTime = seconds;
        pictureFrameRate = fps;
    }

    /** Whether a pause mutes the audio as well as the picture. */
    public void setMuteAudioOnPause(boolean mute) {
        muteAudioOnPause = mute;
    }

    /** Which parts of the stream the app processes itself (4: the audio before it is encoded). */
    public void setCustomModeType(int type) {
        customModeType = type;
    }

    /** The native library and its function that process the audio under custom mode 4. */
    public void setAudioPreProcessLibrary(String library, String function) {
        audioPreProcessLibrary = library;
        audioPreProcessFunction = function;
    }

    public void setEventListener(PushEventListener listener) {
        eventListener = listener;
    }
}
