package com.elveza.modulelive.live.view;

/**
 * 视频播放
 */
public interface PlayControlView {

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 设置播放状态
     *
     * @param isPlaying 是否正在播放
     */
    void setPlaying(boolean isPlaying);

    /**
     * 关闭
     */
    void onClose();
}
