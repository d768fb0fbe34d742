// Stand-in for the China Telecom one-key sign-in SDK (a sign-in service that can't be had here): a token request
// always answers that sign-in did not happen.
package cn.a.a.a.a.b;

import android.content.Context;

public class TelecomAuth {

    public static final int STATUS_NOT_SIGNED_IN = -1;

    private static final TelecomAuth sInstance = new TelecomAuth();

    public static TelecomAuth getInstance() {
        return sInstance;
    }

    public void init(Context context, String appKey, String appSecret) {
    }

    public void requestToken(Context context, String scene, TelecomAuthCallback callback) {
        if (callback != null) {
            callback.onFailure(STATUS_NOT_SIGNED_IN, "no telecom sign-in on this machine");
        }
    }
}
