/*
 * Opens links and checks installed apps: handleUrl sends links that CustomURL accepts to
 * CustomURL, and hands every other non-empty link to whatever activity the system resolves for a
 * view intent.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 打开其他应用或链接
 */
public class AppLauncher {

    /** 这个包已安装并且有启动页 */
    public static boolean isLauncherPackage(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** 应用内的链接交给 CustomURL；其他链接用系统的浏览方式打开 */
    public static void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context passed in need not be an activity, and starting an activity from a
        // non-activity context needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed activity can view the link, nothing happens, so startActivity is never
        // called with an unresolvable intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
