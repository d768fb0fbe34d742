// Stand-in for the Tencent RTMP player and pusher (a device/renderer that can't be had here): a stream starts when its server takes a connection (a local file, when it is there), but no frame can be decoded here, so no play event follows.
package com.tencent.rtmp;

import android.content.Context;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private ITXLivePlayListener mListener;
    private TXCloudVideoView mView;
    private TXLivePlayConfig mConfig;
    private int mRenderMode;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setLogLevel(int level) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    /**
     * @return 0 when the stream's server takes a connection or the local file is there (the player then waits for
     *         frames; none can be decoded here, so no play event follows), else -1
     */
    public int startPlay(String url, int playType) {
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return new File(uri.getPath()).isFile() ? 0 : -1;
            }
            int port = uri.getPort() != -1 ? uri.getPort() : "rtmp".equals(uri.getScheme()) ? 1935
                    : "https".equals(uri.getScheme()) ? 443 : 80;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 1000);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int seconds) {
    }
}
