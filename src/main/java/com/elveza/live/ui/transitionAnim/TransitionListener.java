package com.elveza.live.ui.transitionAnim;

import android.animation.Animator;

/**
 * 转场动画监听
 */
public interface TransitionListener {

    /**
     * 在动画开始后调用
     */
    void onStart(Animator animator);

    /**
     * 在动画结束后调用
     */
    void onEnd(Animator animator);

    /**
     * 在动画取消后调用
     */
    void onCancel(Animator animator);

    /**
     * 动画进度回调
     */
    void onProgress(float progress);
}
