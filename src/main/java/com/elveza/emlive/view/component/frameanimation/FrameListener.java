package com.elveza.emlive.view.component.frameanimation;

/**
 * Callbacks for playback that is split into packets, letting the player preload the next packet.
 */
interface FrameListener {

    /**
     * 动画的背景已经显示的时候
     */
    void onStartDisplay();

    /**
     * 在播放界面滚动排期中,会触发该回调,根据结束的封包,下次预先加载的封包序号来触发加载.
     *
     * @param curIndex  当前播放的序号
     * @param maxIndex  所持有最大需要播放的序号
     * @param nextIndex 需要预加载的封包序号
     */
    void beforePacketEnd(int curIndex, int maxIndex, int nextIndex);

    /**
     * 当动画全部结束的时候
     */
    void onFinished();
}
