// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): the pusher's settings, kept as set.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Each setter only stores its value in a package-private field; of these, the shown TXLivePusher
 * reads just mFrontCamera, which starts true and is flipped by switchCamera.
 */
public class TXLivePushConfig {
    int mVideoResolution;
    int mVideoBitrate = 800;
    int mMinVideoBitrate;
    int mMaxVideoBitrate;
    boolean mAutoAdjustBitrate;
    boolean mAutoAdjustResolution;
    int mAutoAdjustStrategy;
    int mConnectRetryCount = 3;
    int mConnectRetryInterval = 3;
    boolean mHardwareAcceleration;
    boolean mFrontCamera = true;
    boolean mVideoEncoderXMirror;
    Bitmap mPauseImg;
    int mPauseTime;
    int mPauseFps;
    int mPauseFlag;
    int mCustomModeType;
    boolean mEnableAEC;

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        mMinVideoBitrate = bitrate;
    }

    public void setMaxVideoBitrate(int bitrate) {
        mMaxVideoBitrate = bitrate;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        mAutoAdjustBitrate = enable;
    }

    public void setAutoAdjustResolution(boolean enable) {
        mAutoAdjustResolution = enable;
    }

    public void setAutoAdjustStrategy(int strategy) {
        mAutoAdjustStrategy = strategy;
    }

    public void setConnectRetryCount(int count) {
        mConnectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        mConnectRetryInterval = seconds;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
    }

    public void setFrontCamera(boolean front) {
        mFrontCamera = front;
    }

    public void setVideoEncoderXMirror(boolean mirror) {
        mVideoEncoderXMirror = mirror;
    }

    public void setPauseImg(Bitmap bitmap) {
        mPauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        mPauseTime = time;
        mPauseFps = fps;
    }

    public void setPauseFlag(int flag) {
        mPauseFlag = flag;
    }

    public void setCustomModeType(int type) {
        mCustomModeType = type;
    }

    /** The native audio pre-process hook; it can't be loaded here, so it is not used. */
    public void setCustomAudioPreProcessLibrary(String libraryPath, String functionName) {
    }

    public void enableAEC(boolean enable) {
        mEnableAEC = enable;
    }
}
