/*
 * Builds the intents for taking a photo and for picking one from the gallery, and copies, caches
 * and Base64-encodes image data. The static sOriginUri is the shared state: captureIntent sets it
 * before the camera starts, and saveAlbumImage sets it after a successful copy, so callers read
 * getOriginUri in their result handler. Network images are downloaded in the background into
 * image_cache under the app cache directory, named by the MD5 of the URL, and found later with
 * getCacheFile. Many public methods are aliases that forward unchanged.
 */
package com.elveza.android.util.haitunutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.crypto.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍照（请求码 5001）、从相册选图（5002），以及图片文件的复制、缓存和 Base64 编码
 */
public class CameraUtil {

    /**
     * Request codes for startActivityForResult; compare them in onActivityResult to tell camera
     * results from gallery results.
     */
    public static final int REQUEST_CAMERA = 5001;
    public static final int REQUEST_ALBUM = 5002;

    /** 最近一次拍照或存下的相册图片 */
    private static Uri sOriginUri;

    /**
     * Always a file Uri, even when the camera was given a content Uri; it is null until a capture
     * or album save, and a failed album save leaves the earlier value.
     */
    public static Uri getOriginUri() {
        return sOriginUri;
    }

    /** 给的是目录时在里面新建一个文件名 */
    private static File photoFile(String pathOrDir) {
        File file = new File(pathOrDir);
        // A path ending in the separator counts as a directory even before it exists; for example
        // /x/photos/ becomes /x/photos/IMG_<millis>.jpg.
        if (file.isDirectory() || pathOrDir.endsWith(File.separator)) {
            file.mkdirs();
            file = new File(file, "IMG_" + System.currentTimeMillis() + ".jpg");
        } else if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private static Intent captureIntent(Context context, String pathOrDir) {
        File file = photoFile(pathOrDir);
        // Set before the intent is returned, so it already names the new file when the camera
        // starts; a second capture overwrites it.
        sOriginUri = Uri.fromFile(file);
        Uri output;
        try {
            // The authority is the package name plus .provider and must match a FileProvider
            // declared in the manifest; getUriForFile throws when none is declared or the file is
            // outside its roots, and then the plain file Uri is used.
            output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            output = sOriginUri;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write to and read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void takePhoto(Activity activity, String path) {
        activity.startActivityForResult(captureIntent(activity, path), REQUEST_CAMERA);
    }

    public static void takePhoto(Fragment fragment, String path) {
        // The result comes back to the fragment's onActivityResult with the same request code.
        fragment.startActivityForResult(captureIntent(fragment.getContext(), path), REQUEST_CAMERA);
    }

    /**
     * Both openCamera overloads only forward to takePhoto.
     */
    public static void openCamera(Activity activity, String path) {
        takePhoto(activity, path);
    }

    public static void openCamera(Fragment fragment, String path) {
        takePhoto(fragment, path);
    }

    public static void pickPhoto(Activity activity, String dir) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** 把选中的相册图片存进目录，之后 getOriginUri 给出存下的文件 */
    public static void saveAlbumImage(Context context, Uri uri, String dir) {
        // A trailing separator is added so photoFile treats dir as a directory and makes a fresh
        // IMG_ file name inside it.
        File file = photoFile(dir.endsWith(File.separator) ? dir : dir + File.separator);
        // sOriginUri changes only when the copy returns true.
        if (copyUriToFile(context, uri, file.getAbsolutePath())) {
            sOriginUri = Uri.fromFile(file);
        }
    }

    /** 把 Uri 的内容复制到文件；成功返回 true */
    public static boolean copyUriToFile(Context context, Uri uri, String path) {
        // Null input returns false without touching the file system.
        if (uri == null || path == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null, and that is treated as a failed copy.
            if (in == null) {
                return false;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The output stream is closed in finally before the caller receives true.
            return true;
        } catch (Exception e) {
            LogUtil.e("CameraUtil", e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * copyToFile, saveToFile, saveUriToFile and uriToFile are aliases that forward unchanged to
     * copyUriToFile.
     */
    public static boolean copyToFile(Context context, Uri uri, String path) {
        return copyUriToFile(context, uri, path);
    }

    public static boolean saveToFile(Context context, Uri uri, String path) {
        return copyUriToFile(context, uri, path);
    }

    public static boolean saveUriToFile(Context context, Uri uri, String path) {
        return copyUriToFile(context, uri, path);
    }

    public static boolean uriToFile(Context context, Uri uri, String path) {
        return copyUriToFile(context, uri, path);
    }

    /** 网络图片在缓存目录里的文件（按地址的 MD5 命名）；还没下载时为 null */
    public static File getCacheFile(String url) {
        // cacheFileOf also creates image_cache if it is missing, so even a lookup can create that
        // empty directory.
        File file = cacheFileOf(url);
        return file.exists() ? file : null;
    }

    public static File getCachedFile(String url) {
        return getCacheFile(url);
    }

    private static File cacheFileOf(String url) {
        File dir = new File(AppContext.getAppContext().getCacheDir(), "image_cache");
        dir.mkdirs();
        // The name is the MD5 of the whole URL string, so URLs that differ only in their query get
        // separate entries.
        return new File(dir, HashUtil.hash(url));
    }

    /** 后台把图片下载进缓存目录 */
    public static void downloadImage(final String url) {
        // There is no callback: the result is visible only when getCacheFile later returns
        // non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = cacheFileOf(url);
                // Downloading into name.tmp and then renaming keeps getCacheFile from returning a
                // half-written image.
                File temp = new File(target.getPath() + ".tmp");
                InputStream in = null;
                OutputStream out = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connect attempt times out after 10 seconds and each read after 20
                    // seconds of waiting; either ends in the catch, which deletes the temp file.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    in = conn.getInputStream();
                    out = new FileOutputStream(temp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // Closed before the rename so the file is complete; out is set to null so
                    // finally does not close it again.
                    out.close();
                    out = null;
                    temp.renameTo(target);
                } catch (Exception e) {
                    // Logs only the URL, not the exception.
                    LogUtil.e("CameraUtil", "download image failed: " + url);
                    temp.delete();
                } finally {
                    close(in);
                    close(out);
                }
            }
        }, "image-download").start();
    }

    /** 文件内容的 Base64（不换行）；读不到时为空串 */
    public static String encodeImage(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is buffered in memory, and the Base64 output is about a third larger
            // again.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * toBase64 and getImageData forward to encodeImage.
     */
    public static String toBase64(String path) {
        return encodeImage(path);
    }

    public static String getImageData(String path) {
        return encodeImage(path);
    }

    /**
     * Closes quietly so cleanup in finally never throws over the method's own result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
