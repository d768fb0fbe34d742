package com.elveza.modulebase.util.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.elveza.android.util.AppContext;

/**
 * Permission and device checks. Below Android M a refused camera or microphone only shows when
 * the device is opened, so there it is probed.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Camera and microphone, which broadcasting needs.
     */
    public static boolean hasLivePermissions() {
        return hasPermissions(AppContext.getAppContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The camera can be used.
     */
    public static boolean isCameraEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Camera check used before recording a video for account opening.
     */
    public static boolean hasPermissions() {
        return isCameraEnabled();
    }

    /**
     * The microphone can be used.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
