/*
 * Shows a notification with a custom layout that tracks an APK download's progress and can offer a
 * retry, which restarts UpdateApkService with the same url and md5. The constructor builds one
 * Notification, creating its channel first on Android O and later. Every later call edits that
 * notification's RemoteViews and reposts it under the fixed id 1001. show resets it,
 * updateProgress advances the bar in steps, showRetry reveals the retry button, and dismiss makes
 * it cancelable and then removes it one second later through DismissHandler.
 */
package com.elveza.modulehome.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.modulehome.R;
import com.elveza.modulehome.service.UpdateApkService;

import java.lang.ref.SoftReference;

public class UpdateNotification {

    private static final String TAG = UpdateNotification.class.getSimpleName();

    /**
     * Fixed id: every post and the delayed cancel target this one notification, and
     * DismissHandler's message uses it as its code.
     */
    private static final int ID = 1001;
    /**
     * Milliseconds between dismiss reposting the notification and DismissHandler cancelling it.
     */
    private static final int DELAY = 1000;

    private Notification notification;
    private NotificationManager manager;
    private Handler handler;
    /**
     * Last percentage shown; updateProgress compares new values against it to throttle reposts.
     */
    private int progress;

    public UpdateNotification(@NonNull String packageName) {
        Context context = AppContext.getAppContext();
        // From Android O on, a notification is posted to a channel, so the channel is created
        // before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // version here is the channel id that createChannel registers.
            final Notification.Builder builder = new Notification.Builder(context, version);
            builder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notification_live_small);
            notification = builder.build();
        } else {
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_0");
            builder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.notification_live_small);
            notification = builder.build();
        }
        // The custom layout replaces the standard content. Later setters only edit this
        // RemoteViews, and the changes show only when notifyWithFlags reposts it.
        notification.contentView = createRemoteViews(packageName);
        // Handler() binds to the Looper of the constructing thread, so that thread must have one
        // or the constructor throws.
        handler = new DismissHandler(manager);
    }

    private static final String version = "version";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// The id of the group.
// The user-visible name of the group.
        CharSequence name = "langke";
        mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(name.toString(),name));
// The user-visible name of the channel.
        name = "Channel_" + version;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(version, name, importance);
// Configure the notification channel.
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setShowBadge(true);
        mChannel.enableVibration(false);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public void show(String url, String md5) {
        LogUtil.d(TAG, "notify start");
        // Resets the throttle so a new download starts from 0 even if an earlier one reached 100.
        progress = 0;
        // The retry button restarts UpdateApkService with this url and md5; it stays hidden until
        // showRetry.
        bindRetryIntent(url, md5);
        setRetryVisible(false);
        setContentText("");
        setProgressBar(progress);
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the download
        // runs.
        notifyWithFlags(Notification.FLAG_ONGOING_EVENT);
    }

    @SuppressWarnings("WeakerAccess")
    public void updateProgress(int p) {
        // Reposts only on a gain of at least 5 points or at 100. From 10, for example, 13 is
        // skipped and 15 is shown, while 100 always shows; any value below the last shown one is
        // skipped unless it is 100.
        if (p >= progress + 5 || p >= 100) {
            progress = p;
            setProgressBar(progress);
            setContentText(progress + "%");
            notifyWithFlags(Notification.FLAG_ONGOING_EVENT);
        }
    }

    public void dismiss() {
        LogUtil.d(TAG, "notify dismiss");
        // The repost with FLAG_AUTO_CANCEL lets the user clear the notification at once, and the
        // delayed message removes it after DELAY either way.
        notifyWithFlags(Notification.FLAG_AUTO_CANCEL);
        handler.sendEmptyMessageDelayed(ID, DELAY);
    }

    public void showRetry(int status, String message) {
        LogUtil.d(TAG, "notify retry status:" + status);
        if (!TextUtils.isEmpty(message)) {
            setContentText(message);
        }
        setRetryVisible(true);
        // Auto-cancel replaces ongoing so that a failed download can be swiped away; the bar keeps
        // the last progress.
        notifyWithFlags(Notification.FLAG_AUTO_CANCEL);
    }

    private void notifyWithFlags(int flags) {
        // Flags are replaced, not added, so the ongoing and auto-cancel flags never apply
        // together.
        notification.flags = flags;
        manager.notify(ID, notification);
    }

    private RemoteViews createRemoteViews(String packageName) {
        return new RemoteViews(packageName, R.layout.notification_update_apk);
    }

    private void setContentText(String text) {
        if (notification.contentView != null) {
            notification.contentView.setTextViewText(R.id.text_view_content, text);
        }
    }

    private void setProgressBar(int progress) {
        if (notification.contentView != null) {
            notification.contentView.setProgressBar(R.id.progress_par,
                    100, progress, false);
        }
    }

    private void setRetryVisible(boolean visible) {
        if (notification.contentView != null) {
            notification.contentView.setViewVisibility(R.id.textview_retry,
                    visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindRetryIntent(String url, String md5) {
        if (notification.contentView != null) {
            Intent intent = new Intent(AppContext.getAppContext(), UpdateApkService.class);
            intent.putExtra("url", url);
            intent.putExtra("md5", md5);
            PendingIntent pendingIntent = PendingIntent.getService(AppContext.getAppContext(),
                    0, intent, 0);
            notification.contentView.setOnClickPendingIntent(R.id.textview_retry, pendingIntent);
        }
    }

    private static class DismissHandler extends Handler {
        /**
         * A soft reference lets the manager be reclaimed under memory pressure, and the handler
         * then drops its pending messages instead of cancelling.
         */
        private SoftReference<NotificationManager> managerRef;

        private DismissHandler(NotificationManager manager) {
            super();
            managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message cancels the notification, and dismiss is the only method that sends
            // one.
            super.handleMessage(msg);
            NotificationManager manager = managerRef.get();
            if (manager == null) {
                removeCallbacksAndMessages(null);
            } else {
                manager.cancel(ID);
            }
        }
    }
}
