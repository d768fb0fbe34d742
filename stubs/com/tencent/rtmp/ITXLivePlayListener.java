// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): the player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
