/*
 * Pauses image loading in the shared Fresco pipeline while the list is settling after a fling, and
 * resumes it when the list is idle or being dragged.
 */
package com.elveza.live.ui;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Fresco.getImagePipeline().resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Fresco.getImagePipeline().resume();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Fresco.getImagePipeline().pause();
                break;
        }
    }
}
