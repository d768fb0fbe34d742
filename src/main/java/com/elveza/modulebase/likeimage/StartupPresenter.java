package com.elveza.modulebase.likeimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.util.permission.PermissionChecker;

/**
 * Start-up gate of the launcher page: the app goes on only once the phone state and storage
 * permissions are granted (location is asked for too, but may be refused). A refusal the system
 * no longer asks about sends the user to the app's settings page.
 */
public class StartupPresenter {

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    static final int REQUEST_PERMISSIONS = 0;

    static final int REQUEST_SETTINGS = 1;

    private final Activity activity;

    private final Callback callback;

    private boolean ready;

    public StartupPresenter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Asks for the start-up permissions that are missing.
     */
    public void start() {
        if (!PermissionChecker.hasPermissions(activity, PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Reports ready, once, when the required permissions are granted.
     */
    public void loadData() {
        if (!ready && PermissionChecker.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            ready = true;
            callback.onReady();
        }
    }

    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (PermissionChecker.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            loadData();
        } else if (shouldShowRationale()) {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            ToastUtil.show(R.string.go_set_permission);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
        }
    }

    /**
     * Back from the settings page: go on when granted now, else close the app's start.
     */
    public void handleActivityResult(int requestCode) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        if (PermissionChecker.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            loadData();
        } else {
            activity.finish();
        }
    }

    private boolean shouldShowRationale() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public interface Callback {

        void onReady();
    }
}
