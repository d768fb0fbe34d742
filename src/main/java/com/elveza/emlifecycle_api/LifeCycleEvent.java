/*
 * Marker type for events passed through dispatchEvent; it declares no members.
 */
package com.elveza.emlifecycle_api;

public interface LifeCycleEvent {
}
