/*
 * Single callback fired when a frame animation ends, carrying a canSendGift flag.
 */
package com.elveza.modulelive.live.widget.frameanimation;

/**
 * 帧动画播放完成后回调
 *
 */
public interface FrameAnimationListener {
    void onFrameAnimationEnd(boolean canSendGift);
}
