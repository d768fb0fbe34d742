/*
 * Contract for objects that accept a millisecond timestamp, which EmMessageList sets when an
 * element is added.
 */
package com.elveza.android.trade.timestamp;

public interface Timestamped {
	public void setTimestamp(long timestamp);
}
