/*
 * Callback for a video seek, given a boolean move flag.
 */
package com.elveza.modulelive.live.widget;

public interface OnVideoSeekListener {
    void onVideoSeek(boolean move);
}
