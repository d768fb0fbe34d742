// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): the pusher's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
