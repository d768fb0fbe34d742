/*
 * Helpers for device location: reading stored coordinates from preferences, choosing distance
 * icons, checking whether a location provider is on, and prompting the user with MaterialDialog.
 * relocateIfZero ties them together: when both coordinates are zero it shows the permission dialog
 * or the GPS dialog, or posts an IdNameHolder event and a toast. Both dialogs share the static
 * dialogShowing flag, so while one is up another is built but not shown, and each dialog's dismiss
 * listener clears the flag.
 */
package com.elveza.modulebase.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.PrefUtil;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.model.IdNameHolder;
import com.elveza.modulebase.navigation.Navigator;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:定位工具类
 */
public final class LocationUtil {

    /**
     * Set when either dialog is shown and cleared when it is dismissed; a dialog built while this
     * is true is discarded without showing.
     */
    public static boolean dialogShowing = false;

    public static Pair<Double, Double> getCachedLocation() {
        Pair<Double, Double> location;
        // The stored text is "latitude;longitude". For "31.2;121.5" the returned pair holds 121.5
        // first and 31.2 second, so longitude comes first.
        String locationPair = PrefUtil.getString("location_cache", null);
        if (!TextUtils.isEmpty(locationPair)) {
            String[] locationPairs = locationPair.split(";");
            // Any other number of parts, or no stored text, gives (0.0, 0.0), the value
            // relocateIfZero treats as missing.
            if (locationPairs.length == 2) {
                double latitude = Double.parseDouble(locationPairs[0]);
                double longitude = Double.parseDouble(locationPairs[1]);
                location = new Pair<>(longitude, latitude);
            } else {
                location = new Pair<>(0.0, 0.0);
            }
        } else {
            location = new Pair<>(0.0, 0.0);
        }
        return location;
    }

    /**
     * 根据距离获取交通方式图标
     */
    public static Drawable getTransportIcon(Context context, double distance) {
        Drawable drawable;
        // Thresholds are at most 10 for the bike icon, up to 300 for car, up to 1000 for train,
        // and anything above for air; for example, 250 picks car.
        if (distance <= 10.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_information_bike);
        } else if (distance > 10.0 && distance <= 300.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_information_car);
        } else if (distance > 300.0 && distance <= 1000.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_information_train);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_information_air);
        }
        return drawable;
    }

    public static Drawable getDistanceIcon(Context context, double distance) {
        Drawable drawable;
        // Exactly 0.0 gets its own icon; negative distances fall into the walk branch because they
        // are at most 2.0.
        if (distance == 0.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_message_distance_mars_normal);
        } else if (distance <= 2.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_message_distance_walk_normal);
        } else if (distance > 2.0 && distance <= 300.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_message_distance_car_normal);
        } else if (distance > 300.0 && distance <= 1000.0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_message_distance_train_normal);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_message_distance_airplane_normal);
        }
        return drawable;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough to count location as enabled.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到GPS设置界面
     */
    public static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 跳转到GPS设置界面
     */
    public static void openLocationSettings(Activity activity, final int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 如果经纬度都为0，重新请求定位
     */
    public static boolean relocateIfZero(double latitude, double longitude, final Activity activity) {
        boolean isEmpty;
        // This request code is forwarded to whichever dialog is shown.
        final int requestCode = 33;
        if (latitude == 0.0 && longitude == 0.0) {
            isEmpty = true;
            // The order of the checks decides the outcome. When hasPermissionError returns false
            // the permission dialog is shown; otherwise a disabled provider gets the GPS dialog;
            // only when both pass is a new fix requested.
            if (!hasPermissionError()) {
                LocationUtil.showLocationPermissionDialog(activity, requestCode);
            } else if (!LocationUtil.isLocationEnabled(activity)) {
                LocationUtil.showOpenGpsDialog(activity, requestCode);
            } else {
                // The return value is still true here, even though a location request has now been
                // triggered.
                EventBus.getDefault().post(new IdNameHolder(4, ""));
                ToastUtil.show(R.string.re_locating);
            }
        } else {
            isEmpty = false;
        }
        // True whenever both coordinates are exactly zero, whichever branch ran.
        return isEmpty;
    }

    /**
     * 打开GPS设置
     */
    public static void showOpenGpsDialog(final Activity activity, final int requestCode) {
        // cancelable(false) means back and outside taps do not close it, so the buttons are the
        // way out, and their dismissal clears dialogShowing.
        MaterialDialog multiDialog = new MaterialDialog.Builder(activity)
                .title(R.string.open_gps_title)
                .content(R.string.open_gps_tip)
                .positiveText(R.string.go_to_open)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        LocationUtil.openLocationSettings(activity, requestCode);
                    }
                })
                .negativeColorRes(R.color.home_gray_8)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                })
                .cancelable(false)
                .negativeText(R.string.cancel)
                .build();
        // The flag is checked only after the dialog is built, so a blocked call still builds it
        // and then drops it.
        if (!dialogShowing) {
            multiDialog.show();
            dialogShowing = true;
        }
    }


    /**
     * 检测是否有定位权限
     */
    public static boolean hasPermissionError() {
        String err = PrefUtil.getString("location_err", "");

        // Returns true if the stored error is empty, differs from "NO_PERMISSION", or the stored
        // code is nonzero. It returns false only for exactly "NO_PERMISSION" with a code of 0 or
        // no stored code.
        return TextUtils.isEmpty(err) || !TextUtils.equals(err, "NO_PERMISSION")
                || PrefUtil.getInt("location_err_code", 0) != 0;
    }


    /**
     * 展示定位权限dialog
     */
    public static void showLocationPermissionDialog(final Activity activity, final int requestCode) {
        MaterialDialog multiDialog = new MaterialDialog.Builder(activity)
                .title(R.string.location_permission_title)
                .content(R.string.open_gps_tip)
                .positiveText(R.string.go_to_open)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissed first, which also clears dialogShowing, before leaving for the
                        // permission screen with requestCode.
                        dialog.dismiss();
                        Navigator.goToPermissionSetting(activity, requestCode);
                    }
                })
                .negativeColorRes(R.color.home_gray_8)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                })
                .cancelable(false)
                .negativeText(R.string.cancel)
                .build();
        if (!dialogShowing) {
            multiDialog.show();
            dialogShowing = true;
        }
    }
}
