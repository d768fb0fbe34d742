/*
 * Callback through which recorded message playback results are delivered.
 */
package com.elveza.emlive.sdk.im;

import com.elveza.emlive.sdk.im.model.PlaybackMessageResult;

public interface PlaybackCallback {

    void onResult(int requestId, int type, PlaybackMessageResult result);
}
