/*
 * Entry points that check the needed permissions against a context and, if any is missing, start a
 * PermissionAssistFragment request on the matching fragment manager; every public method ends in
 * the private request. The two arrays fix which permissions each job needs.
 */
package com.elveza.modulebase.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Asks for the permissions a job needs; granted ones are reported at once.
 */
public class PermissionRequester {

    static final String[] CAMERA_AND_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    static final String[] RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Camera and microphone, for broadcasting.
     */
    public static void requestLivePermissions(FragmentActivity activity, PermissionListener listener) {
        request(activity, activity.getSupportFragmentManager(), CAMERA_AND_AUDIO, listener);
    }

    /**
     * Camera, microphone and storage, for recording a small video.
     */
    public static void requestRecordPermissions(Activity activity, PermissionListener listener) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        request(activity, ((FragmentActivity) activity).getSupportFragmentManager(), RECORD, listener);
    }

    /**
     * Camera and microphone, for a recording page.
     */
    public static void request(FragmentActivity activity, PermissionListener listener) {
        request(activity, activity.getSupportFragmentManager(), CAMERA_AND_AUDIO, listener);
    }

    public static void request(Fragment fragment, PermissionListener listener) {
        // Uses the child fragment manager, so the helper fragment belongs to the calling fragment;
        // the fragment should be attached so that getContext() is not null.
        request(fragment.getContext(), fragment.getChildFragmentManager(), CAMERA_AND_AUDIO, listener);
    }

    private static void request(Context context, FragmentManager fragmentManager, String[] permissions,
                                PermissionListener listener) {
        if (PermissionChecker.hasPermissions(context, permissions)) {
            // Reported synchronously: the listener runs before request returns, and no fragment is
            // added.
            listener.onGranted();
        } else {
            PermissionAssistFragment.request(fragmentManager, permissions, listener);
        }
    }
}
