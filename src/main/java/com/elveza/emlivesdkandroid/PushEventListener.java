/*
 * Receives push events with bundles, first-frame snapshots and periodic network statistics from
 * LivePusher.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface PushEventListener {
	public void onPushEvent(int event, Bundle param);
	public void onSnapshot(Bitmap bitmap, int width, int height);
	public void onNetStatus(Bundle status);
}
