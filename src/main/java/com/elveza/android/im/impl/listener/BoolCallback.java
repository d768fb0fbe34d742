/*
 * Single-method callback reporting whether an operation succeeded or failed.
 */
package com.elveza.android.im.impl.listener;

public interface BoolCallback {
    void onResult(boolean success);
}
