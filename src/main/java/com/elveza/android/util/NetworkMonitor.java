/*
 * Declares the callbacks a listener gets when the network state changes: the connected state, an
 * unstable state code, a resume event and a loss event.
 */
package com.elveza.android.util;

/**
 * 网络状态变化的通知
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected);

        void onNetworkUnstable(int stateCode);

        void onNetworkResumed();

        void onNetworkLost();
    }
}
