/*
 * Holds an Android Handler that SegmentDownloader signals on failure when no manager is set.
 */
package com.elveza.android.update;

import android.os.Handler;

public class HandlerHolder {

	protected Handler handler;

	private static String emptyText = "";
}
