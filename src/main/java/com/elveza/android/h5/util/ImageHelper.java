/*
 * Starts gallery and camera requests for the web page and turns their activity results into local
 * file paths passed to a Callback. Starting a request stores the crop flag and camera path in
 * static fields, and handleActivityResult reads them back, so only one image request should be
 * pending at a time. Picked and captured images go into the cache folder with the h5_ prefix.
 */
package com.elveza.android.h5.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网页上传图片：从相册选图或拍照，结果保存为本地文件，回调给出文件路径
 */
public final class ImageHelper {

    /**
     * These request codes let handleActivityResult pick out its own results; any other code makes
     * it return false.
     */
    public static final int REQUEST_GALLERY = 4105;
    public static final int REQUEST_CAMERA = 4106;
    /** PhotoActivity的请求码，由CommonWebPresenter.emH5ScreenShot发起 */
    public static final int REQUEST_PHOTO_ACTIVITY = 4104;

    /**
     * Set by takePhoto and read when the REQUEST_CAMERA result arrives; it stays set after the
     * result is handled.
     */
    public static String cameraPath;

    /**
     * Crop choice of the last gallery or camera request; the REQUEST_PHOTO_ACTIVITY result uses
     * its extra_is_crop extra instead.
     */
    private static boolean cropRequested;

    public interface Callback {
        /** 需要裁剪的流程：cropped为是否取得图片，result为本地文件路径，success为保存是否成功 */
        void onImageResult(boolean cropped, String result, boolean success);

        /** 不裁剪的流程：camera为是否取得图片，result为本地文件路径 */
        void onImageResult(boolean camera, String result);
    }

    private ImageHelper() {
    }

    public static void selectPhoto(Activity activity) {
        // Gallery picks never use the crop callback, so a flag left from an earlier camera request
        // is cleared.
        cropRequested = false;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The camera returns its preview bitmap in the result, which is saved to path.
     */
    public static void takePhoto(Activity activity, String path, boolean crop) {
        cropRequested = crop;
        // A null path falls back to h5_camera.jpg in the cache folder, so each such shot replaces
        // the previous one.
        cameraPath = path != null ? path : new File(activity.getCacheDir(), "h5_camera.jpg").getAbsolutePath();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static String buildResult(boolean ok, String path) {
        // Failure maps to an empty string rather than null, e.g. buildResult(false, p) gives "".
        return ok ? path : "";
    }

    /**
     * @return false for a request code that is not an image request
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                               Callback callback) {
        String path = null;
        // Copied so the PHOTO_ACTIVITY case can override it without touching the stored flag.
        boolean crop = cropRequested;
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    path = copyToCache(activity, data.getData());
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    path = saveBitmap((Bitmap) data.getExtras().get("data"), cameraPath);
                }
                break;
            case REQUEST_PHOTO_ACTIVITY:
                // The crop flag is read even from a cancelled result, as long as data is present.
                crop = data != null && data.getBooleanExtra("extra_is_crop", false);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    path = data.getStringExtra("path");
                }
                break;
            default:
                return false;
        }
        if (callback != null) {
            // path stays null on cancel or failure, so both flags are false; with crop the success
            // flag always equals the first, e.g. a saved camera shot gives (true, path, true).
            if (crop) {
                callback.onImageResult(path != null, path, path != null);
            } else {
                callback.onImageResult(path != null, path);
            }
        }
        return true;
    }

    private static String copyToCache(Activity activity, Uri uri) {
        // The timestamp in the name keeps successive picks from overwriting one another.
        File file = new File(activity.getCacheDir(), "h5_pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            H5Log.d("copy picked image failed:" + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static String saveBitmap(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Writes JPEG at quality 90 over any file already at path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (Exception e) {
            H5Log.d("save camera image failed:" + e);
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so they cannot replace the path or null already being
                // returned.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
