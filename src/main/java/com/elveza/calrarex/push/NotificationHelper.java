/*
 * Lazily created singleton that turns an IPushMessage into a system notification. The constructor
 * keeps the application context, the NotificationManager and the app name, and on Android O and
 * later creates the "push" channel. showMessage builds a broadcast addressed to
 * LiveMessageReceiver with the click action and the message, so a tap reaches
 * onPushNotificationClicked. It then picks a builder by API level and posts the notification under
 * a rolling id. cancelAll clears this app's notifications.
 */
package com.elveza.calrarex.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.elveza.android.push.util.PushAppUtil;
import com.elveza.android.util.AppContext;
import com.elveza.calrarex.push.interfaces.IPushMessage;

public class NotificationHelper {

    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private Context                   context;
    private static NotificationHelper instance;
    private NotificationManager       notificationManager;
    /**
     * Static counter that cycles from 0 to 99. It supplies both the notification id and the
     * PendingIntent request code.
     */
    private static int                notificationCounter;
    /**
     * Static, and set from resources each time an instance is constructed.
     */
    private static String             appName = "";

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        appName = context.getResources().getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(context);
        }
    }

    /**
     * Created on first use from AppContext, with no locking.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppContext.getAppContext());
        }
        return instance;
    }

    /**
     * Creating a channel again with an existing id only updates its name and description on
     * Android. Repeated calls are harmless, but the light and badge settings stay as first
     * created.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannelGroup notificationChannelGroup =
            new NotificationChannelGroup("langke", "langke");
        manager.createNotificationChannelGroup(notificationChannelGroup);

        // The id "push" must match the channel id used in buildOreoNotification, or notifications
        // on O and later have no valid channel.
        NotificationChannel notificationChannel = new NotificationChannel("push",
            "Channel_push", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.setShowBadge(true);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * 展示一条消息
     */
    public void showMessage(IPushMessage message) {
        if (message != null) {
            Intent intent = new Intent(context, LiveMessageReceiver.class);
            intent.setAction("com.elveza.android.push.NOTIFICATION_CLICKED");
            // AbsMessageReceiver reads this back with getSerializableExtra under the same key.
            intent.putExtra("push_message", message);
            // Limits the broadcast to this app's own package.
            intent.setPackage(context.getPackageName());
            String content = message.getShowDetail(true);
            // An empty detail posts nothing and leaves the counter unchanged.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Example: after id 99 is used the counter is 100, so the next call resets it to 0. Id
            // 0 is then reused and replaces any notification still shown with that id, so at most
            // 100 stay visible at once.
            if (notificationCounter >= 100) {
                notificationCounter = 0;
            }
            int notificationId = notificationCounter++;
            // A different request code per id keeps the PendingIntents apart. FLAG_UPDATE_CURRENT
            // swaps in the new message when an id is reused.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The same text serves as both the content and the ticker.
                    notification = buildOreoNotification(pendingIntent, appName, content, content);
                } else {
                    notification = buildLegacyNotification(pendingIntent, appName, content, content);
                }
                // Any RuntimeException from building or posting is swallowed, so one bad message
                // cannot crash the receiver.
                notificationManager.notify(notificationId, notification);
            } catch (RuntimeException e) {
                // ignore
            }
        }
    }

    /**
     * 构建低版本的Notification
     */
    private Notification buildLegacyNotification(PendingIntent pIntent, String title, String content, String ticker) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
        // Below O, where this builder is used, the channel id "1" has no effect.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1")
            .setSmallIcon(R.drawable.notification_small)
            .setContentTitle(title)
            .setContentText(content);
        builder.setTicker(ticker);
        builder.setLargeIcon(largeIcon);
        builder.setAutoCancel(true);
        //如果不是海吞app，就使用系统默认声音
        if (!PushAppUtil.isHaitunApp(AppContext.getAppContext())) {
            // Under DEFAULT_ALL, which is set next, the default vibration overrides this empty
            // pattern. Default sound and lights also apply.
            builder.setVibrate(new long[]{});
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setLights(Color.GREEN,3000, 3000);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        //如果是海吞app，就播放自定义音频
        if (PushAppUtil.isHaitunApp(AppContext.getAppContext())) {
            // The other app gets no defaults. Its custom raw audio is attached by setting the
            // sound field after build().
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert_audio);
        }
        return notification;
    }

    /**
     * 构建8.0以上的Notification
     */
    @RequiresApi(api = Build.VERSION_CODES.O) public Notification buildOreoNotification(PendingIntent pIntent, String title, String content, String ticker) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
        // On O and later the channel's settings control sound and importance. This builder adds no
        // sound of its own.
        Notification.Builder builder = new Notification.Builder(context, "push")
            .setSmallIcon(R.drawable.notification_small)
            .setContentTitle(title)
            .setContentText(content)
            .setTicker(ticker)
            .setLargeIcon(largeIcon)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setLights(Color.GREEN, 3000, 3000)
            .setContentIntent(pIntent);
        return builder.build();
    }

    /**
     * 取消所有的通知
     */
    public void cancelAll() {
        // Removes every notification this app has posted, including ones not created by
        // showMessage.
        notificationManager.cancelAll();
    }
}
