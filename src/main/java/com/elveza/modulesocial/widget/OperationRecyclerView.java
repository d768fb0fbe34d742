/*
 * Starts and stops the looping animations of a fixed set of rows in this list as the page
 * lifecycle and the view's visibility change. onBaseResume and onBasePause record whether the page
 * is in front, and while it is, visibility changes also start or stop the animations. Both paths
 * go through findViewHolderAndSetChange, which looks up the holders at layout positions 0 to 4 and
 * casts each one to the type expected at that position. mIsPlayingAnim blocks a restart while the
 * animations are already marked as playing, but a stop always goes through.
 */
package com.elveza.modulesocial.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlifecycle_api.PageLifecycle;
import com.elveza.live.ui.TouchUnableRecyclerView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.holder.WaveAnimViewHolder;
import com.elveza.modulesocial.view.holder.FlashAnimViewHolder;
import com.elveza.modulesocial.view.holder.BubbleAnimViewHolder;

public class OperationRecyclerView extends TouchUnableRecyclerView implements PageLifecycle {
    /**
     * Set to true once a start pass has run and cleared by every stop pass.
     */
    private boolean mIsPlayingAnim;
    private boolean mIsResumed;

    public OperationRecyclerView(Context context) {
        super(context);
    }

    public OperationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes before resume or after pause are ignored, so the animations are not
        // started while the page is in the background.
        if (mIsResumed) {
            if (visibility == View.VISIBLE) {
                restartAllAnim();
            } else {
                stopAllAnim();
            }
        }
        LogUtil.d("visibility changed " + visibility);
    }

    private void stopAllAnim() {
        mIsPlayingAnim = false;
        findViewHolderAndSetChange(true);
    }

    private void findViewHolderAndSetChange(boolean isStop) {
        //轮播
        BaseViewHolder bannerHolder = (BaseViewHolder) findViewHolderForLayoutPosition(0);
        if (bannerHolder != null) {
            if (bannerHolder.getView(R.id.avatar_banner_header) != null) {
                if (isStop) {
                    ((AvatarBannerHeader) bannerHolder.getView(R.id.avatar_banner_header)).stopScroll();
                } else {
                    ((AvatarBannerHeader) bannerHolder.getView(R.id.avatar_banner_header)).startScroll();
                }
            }
        }

        FlashAnimViewHolder flashViewHolder;
        flashViewHolder = (FlashAnimViewHolder) findViewHolderForLayoutPosition(1);
        if (flashViewHolder != null) {
            if (isStop) {
                flashViewHolder.stopAnim();
            } else {
                flashViewHolder.startAnim();
                // Positions 1 and 4 use the same holder type. They are started with delay
                // arguments 0 and 500, so the two rows do not start in step.
                flashViewHolder.startWithDelay(0);
            }
        }

        flashViewHolder = (FlashAnimViewHolder) findViewHolderForLayoutPosition(4);
        if (flashViewHolder != null) {
            if (isStop) {
                flashViewHolder.stopAnim();
            } else {
                flashViewHolder.startAnim();
                flashViewHolder.startWithDelay(500);
            }
        }

        WaveAnimViewHolder bombAnimViewHolder = (WaveAnimViewHolder) findViewHolderForLayoutPosition(3);
        if (bombAnimViewHolder != null) {
            if (isStop) {
                bombAnimViewHolder.stopAnim();
                bombAnimViewHolder.stopSecondary();
            } else {
                bombAnimViewHolder.startAnim();
                bombAnimViewHolder.startSecondary();
            }
        }

        BubbleAnimViewHolder bubbleAnimViewHolder = (BubbleAnimViewHolder) findViewHolderForLayoutPosition(2);
        if (bubbleAnimViewHolder != null) {
            if (isStop) {
                bubbleAnimViewHolder.stopAnim();
            } else {
                bubbleAnimViewHolder.startAnim();
                bubbleAnimViewHolder.startSecondary();
            }
        }
    }

    private void restartAllAnim() {
        // Guards against starting the animations twice when both resume and a visibility change
        // arrive. Only a stop clears the flag.
        if (!mIsPlayingAnim) {//避免重复启动动画
            findViewHolderAndSetChange(false);
            mIsPlayingAnim = true;
        }
    }

    @Override
    public void onBaseResume() {
        mIsResumed = true;
        restartAllAnim();
    }

    @Override
    public void onBasePause() {
        mIsResumed = false;
        // Stopping clears mIsPlayingAnim, so the next resume, or the next time the view becomes
        // visible while resumed, can start the animations again.
        stopAllAnim();
    }

    @Override
    public void onBaseDestroy() {

    }

}
