/*
 * Every settings method builds the same app-details intent for this package and differs only in
 * how it is started: from any context, from an activity, or from an activity waiting for a result.
 * openLocalBgm instead routes by path through ARouter.
 */
package com.elveza.modulebase.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the system page of this app's settings, where permissions are switched on.
 */
public final class Navigator {

    public static void openAppSettings(Context context) {
        Intent intent = buildAppSettingsIntent(context);
        // A context that is not an activity, such as the application, has no task to join, so
        // starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goPermissionSettings(Activity activity) {
        activity.startActivity(buildAppSettingsIntent(activity));
    }

    /**
     * The result arrives under requestCode when the user comes back.
     */
    public static void goToPermissionSetting(Activity activity, int requestCode) {
        activity.startActivityForResult(buildAppSettingsIntent(activity), requestCode);
    }

    public static void openLocalBgm(Context context) {
        ARouter.getInstance().build("/localbgmselect/activity").navigation(context);
    }

    /**
     * The package Uri built from this app's package name picks its own details page.
     */
    private static Intent buildAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
