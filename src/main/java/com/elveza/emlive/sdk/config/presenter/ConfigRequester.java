/*
 * Single-method contract for starting the asynchronous global configuration request.
 */
package com.elveza.emlive.sdk.config.presenter;

import com.elveza.connect.EMRequest;

public interface ConfigRequester {
    EMRequest getConfig();
}
