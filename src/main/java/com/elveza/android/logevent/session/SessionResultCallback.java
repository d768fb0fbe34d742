/*
 * Single-method callback that reports success or failure as one boolean.
 */
package com.elveza.android.logevent.session;

public interface SessionResultCallback {
    void onResult(boolean isSuccess);
}
