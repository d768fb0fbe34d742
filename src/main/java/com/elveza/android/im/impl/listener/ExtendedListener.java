/*
 * Marker subtype of IndexedBoolListener that declares nothing beyond the index-and-result
 * callback.
 */
package com.elveza.android.im.impl.listener;

public interface ExtendedListener extends IndexedBoolListener {
}
