package com.elveza.modulebase.photo.galleryfinal;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.permission.EasyPermissions;

import com.elveza.modulebase.R;

import java.util.ArrayList;

/**
 * Base of the picker screen: the screen size for the grid, the camera hand-off, the routing of
 * permission answers, and the answer to the callback that GalleryFinal was opened with.
 */
public abstract class PhotoBaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /** Request code of the camera permission asked by handleCameraAction. */
    protected static final int REQUEST_CAMERA_PERMISSION = 2002;

    protected int screenWidth;
    protected int screenHeight;

    /** Folder whose photos the grid shows; null for the all-photo folder. */
    protected String currentFolderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * A photo was taken with the camera (or otherwise picked outside the grid).
     */
    protected abstract void onPhotoPicked(PhotoInfo photo);

    /**
     * Takes a photo: makes the file path and opens the camera.
     */
    public abstract void takePhoto();

    /**
     * The camera permission was granted: take the photo now.
     */
    public abstract void onCameraPermissionGranted();

    /**
     * The camera permission was denied.
     */
    public abstract void onCameraPermissionDenied();

    /**
     * The camera permission was denied for good ("don't ask again").
     */
    public abstract void onCameraPermissionPermanentlyDenied();

    /**
     * Opens the camera; with checkPermission it first asks for the camera permission when it is not
     * granted yet, and the answer comes to onRequestPermissionsResult.
     */
    protected void handleCameraAction(boolean checkPermission) {
        if (checkPermission && !EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        takePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the picked photos to the caller's callback and closes the picker. An empty list is
     * answered as a failure.
     */
    protected void resultData(ArrayList<PhotoInfo> photoList) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        int requestCode = GalleryFinal.getRequestCode();
        if (callback != null) {
            if (photoList != null && photoList.size() > 0) {
                callback.onHanlderSuccess(requestCode, photoList);
            } else {
                callback.onHanlderFailure(requestCode, getString(R.string.photo_list_empty));
            }
        }
        finish();
    }

    /**
     * Answers the caller's callback with a failure and closes the picker.
     */
    protected void resultFailure(String errorMsg) {
        finishWithError(errorMsg, true);
    }

    /**
     * Shows the message (if any), answers the caller's callback with a failure and, with finish,
     * closes the picker.
     */
    protected void finishWithError(String errorMsg, boolean finish) {
        if (!TextUtils.isEmpty(errorMsg)) {
            toast(errorMsg);
        }
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        if (callback != null) {
            callback.onHanlderFailure(GalleryFinal.getRequestCode(), errorMsg);
        }
        if (finish) {
            finish();
        }
    }
}
