/*
 * Callbacks for a request, for subscribing and unsubscribing by data id, for string updates and
 * for error codes, each carrying its Marker.
 */
package com.elveza.android.callback;

import com.elveza.android.contract.Marker;

public interface DataListener {
    void onRequest(Marker marker);

    void onSubscribe(String dataId, Marker marker);

    void onUnsubscribe(String dataId, Marker marker);

    void onUpdate(String result, Marker marker);

    void onError(String errorCode, Marker marker);
}
