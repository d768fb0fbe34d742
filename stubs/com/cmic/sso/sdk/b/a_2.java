// Stand-in for the China Mobile one-key sign-in SDK (a sign-in service that can't be had here), under the names the
// code uses: a token request always answers without a token, that is, sign-in did not happen.
package com.cmic.sso.sdk.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    private static final a_2 sInstance = new a_2();

    /** The helper of the process. */
    public static a_2 a(Context context) {
        return sInstance;
    }

    /** Debug logging on or off. */
    public void a(boolean debug) {
    }

    /** Asks for a sign-in token of the SIM's number; the answer carries no "token". */
    public void a(String appId, String appKey, b listener) {
        if (listener != null) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("resultCode", "200020");
                answer.put("resultDesc", "no China Mobile sign-in on this machine");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.a(answer);
        }
    }
}
