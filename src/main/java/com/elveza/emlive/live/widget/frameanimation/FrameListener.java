package com.elveza.emlive.live.widget.frameanimation;

/**
 * 帧回调
 */
interface  FrameListener {

    /**
     * 帧结束
     */
     void onFinished();

    /**
     * 当前帧包结束前回调
     */
     void beforePacketEnd(int index, int start, int end);

    /**
     * 开始进行帧播放
     */
     void onStartDisplay();
}
