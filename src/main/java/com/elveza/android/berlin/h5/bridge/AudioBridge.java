/*
 * JavaScript-callable calls to start and stop audio recording and playback, each without
 * arguments.
 */
package com.elveza.android.berlin.h5.bridge;

import android.webkit.JavascriptInterface;

public interface AudioBridge {

    @JavascriptInterface
    void startRecord();

    @JavascriptInterface
    void stopRecord();

    @JavascriptInterface
    void startPlay();

    @JavascriptInterface
    void stopPlay();
}
