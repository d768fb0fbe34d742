/*
 * Receives a request's success flag, its result text and the request itself.
 */
package com.elveza.android.h5.net;

public interface H5ResponseCallback {

    void onResponse(boolean success, String info, IH5Req req);
}
