package com.elveza.callback;

import org.json.JSONObject;

/**
 * Receives data that arrived for the host app.
 */
public interface DataListener {

    void onData(JSONObject jsonObject);
}
