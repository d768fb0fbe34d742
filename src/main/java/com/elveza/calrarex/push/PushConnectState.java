/*
 * Keeps the push connection state and the registered uid in preferences, loading both once into a
 * lazily created singleton. checkNeedRegister compares the caller's uid with the stored one,
 * resets the state when they differ, and asks for registration when the state is 0 or 4.
 * setConnectState updates both the field and preferences, so the value survives a process restart.
 */
package com.elveza.calrarex.push;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.http.adapter.NetworkCacheManager;

/**
 * 记录推送长链的连接状态，用于重连后的注册
 */
public class PushConnectState {
    private int connectState = 0;
    private String uid;

    private static PushConnectState instance;

    private PushConnectState() {
        connectState = loadConnectState();
        uid = loadUid();
    }

    /**
     * Lazily created under a lock. The constructor reads both values from preferences once.
     */
    public static PushConnectState getInstance() {
        if (instance == null) {
            synchronized (NetworkCacheManager.class) {
                if (instance == null) {
                    instance = new PushConnectState();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否需要向推送服务器重新注册消息
     * 1、如果当前连接的uid发生变化，重置连接状态
     * 2、连接状态为0或4时需要注册
     */
    public boolean checkNeedRegister(@NonNull String uid) {
        LogUtil.wtf("push", "isNeedRegister uid:" + uid + " currentUid:" + this.uid);
        // Example: with stored uid "a", a call with "b" removes the saved state, sets it to 0,
        // saves "b" and returns true. On first run the stored uid is null, so any non-null uid
        // also triggers the reset.
        if (!TextUtils.equals(this.uid, uid)) {
            resetConnectState();
            this.uid = uid;
            saveUid(this.uid);
        }
        // Any other stored state means the user is not registered again.
        return connectState == 0 || connectState == 4;
    }

    public void setConnectState(int state) {
        connectState = state;
        saveConnectState(state);
    }

    private void saveUid(String uid) {
        PrefUtil.putString("key_push_uid", uid);
    }

    private String loadUid() {
        return PrefUtil.getString("key_push_uid", null);
    }

    private void saveConnectState(int connectState) {
        PrefUtil.putInt("key_push_connect_state", connectState);
    }

    private int loadConnectState() {
        return PrefUtil.getInt("key_push_connect_state", 0);
    }

    private void removeKey(String prefName) {
        PrefUtil.remove(prefName);
    }

    /**
     * Removing the key makes a later load fall back to its default of 0, which matches the value
     * set in memory here.
     */
    private void resetConnectState() {
        removeKey("key_push_connect_state");
        connectState = 0;
    }
}
