// Stand-in for the China Mobile one-key sign-in SDK: the listener of a token request (see a_2).
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface b {
    void a(JSONObject answer);
}
