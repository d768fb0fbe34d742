/*
 * An empty interface that declares no members and no supertypes.
 */
package com.elveza.android.contract;

public interface Marker {
}
