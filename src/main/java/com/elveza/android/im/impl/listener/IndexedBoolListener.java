/*
 * Callback reporting a success flag together with an integer index.
 */
package com.elveza.android.im.impl.listener;

public interface IndexedBoolListener {
    void onIndexedResult(int index, boolean success);
}
