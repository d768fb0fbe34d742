package com.elveza.modulelive.live.view;

/**
 * 视频回看
 */
public interface PlaybackView {

    /**
     * 错误信息
     *
     * @param message 消息
     */
    void showError(String message);

    /**
     * 跳转
     *
     * @param postion 位置
     * @param duration 持续时间
     */
    void seekTo(int postion, int duration);

    /**
     * 关闭
     */
    void onClose();
}
