/*
 * Singleton that posts a short notification carrying the given text. An enabled switch turns it
 * off, and a busy flag drops calls for three seconds after each shown one.
 */
package com.elveza.android.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

	private Context context;
	private NotificationManager notificationManager;

	public static int notificationId = 545099885;
	private volatile boolean busy = false;
	private volatile boolean enabled = true;

	private static NotificationHelper instance;
	private static Handler handler;

	private NotificationHelper(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept, and the main-looper handler is created with it; later
	 * contexts are ignored.
	 */
	public synchronized static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
			handler = new Handler(Looper.getMainLooper());
		}
		return instance;
	}

	public void showNotification(String info) {
		if (!enabled) {
			return;
		}

		// Calls within the three-second window are dropped, not queued.
		if (busy) {
			return;
		}

		busy = true;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// Wraps an empty Intent, so tapping the notification names no target activity.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

		Notification notification = new NotificationCompat.Builder(context).setContentIntent(pi)
				.setSmallIcon(R.drawable.triangle).setContentTitle("示例资讯").setContentText(info)
				.setTicker(info).setWhen(System.currentTimeMillis()).setAutoCancel(true).build();

		// 发出通知后立即取消
		notificationManager.notify(notificationId, notification);
		notificationManager.cancel(notificationId);

		// Resets busy on the main thread after 3 * 1000 = 3000 ms, reopening the window.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				busy = false;
			}
		}, 3 * 1000);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
