// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): no camera or encoder here, so startPusher answers -1 and no push event follows; the settings are kept.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface OnBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestoryed();
    }

    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mListener;
    private OnBGMNotify mBGMNotify;
    private VideoCustomProcessListener mVideoProcessListener;
    private boolean mMirror;
    private float mMicVolume = 1f;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void setLogLevel(int level) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
    }

    /** @return -1: there is no camera or encoder here */
    public int startPusher(String url) {
        return -1;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }

    public void switchCamera() {
        mConfig.setFrontCamera(!mConfig.mFrontCamera);
    }

    /** @return false: there is no flash light here */
    public boolean turnOnFlashLight(boolean enable) {
        return false;
    }

    /** @return false: there is no beauty filter here */
    public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
        return false;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setMicVolume(float volume) {
        mMicVolume = volume;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        mVideoProcessListener = listener;
    }

    public void setBGMNofify(OnBGMNotify notify) {
        mBGMNotify = notify;
    }

    /** @return false: no music can be played here */
    public boolean playBGM(String path) {
        return false;
    }

    public boolean stopBGM() {
        return true;
    }

    public boolean pauseBGM() {
        return true;
    }

    public boolean resumeBGM() {
        return true;
    }

    /** @return the length of the music in ms, read from the file's media data; -1 when it can't be read */
    public int getMusicDuration(String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? -1 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
