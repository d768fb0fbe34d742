package com.elveza.modulelive.live.view;

/**
 * 视频播放
 */
public interface PlayControlView {

    /**
     * 推流地址可能已过期，需要时重新获取
     */
    void onPushUrlRequired();

    /**
     * 推流断开
     *
     * @param isPlaying 网络是否仍视为连通（可以自动重连）
     */
    void setPlaying(boolean isPlaying);

    /**
     * 录屏推流失败，关闭
     */
    void onScreenCaptureFailed();
}
