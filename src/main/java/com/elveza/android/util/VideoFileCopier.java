/*
 * Copies a raw resource into a file on a background thread named video-copy and reports the end
 * through CopyCallback. The bytes go first to a sibling .tmp file, which is then renamed onto the
 * target path. The callback is posted to the main looper once the copy ends, whether the copy
 * succeeded or not.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 后台把 raw 资源里的视频复制成文件，完成后在主线程回调；文件已在时直接回调
 */
public class VideoFileCopier {

    public interface CopyCallback {
        void onComplete();
    }

    public static void copyRawToFile(Context context, final int rawId, final String path, final CopyCallback callback) {
        // The application context is kept so the worker thread does not hold on to the context the
        // caller passed in.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final File target = new File(path);
        // This check runs on the calling thread, so for an existing non-empty file the callback
        // fires synchronously, before copyRawToFile returns, and not through the main handler.
        if (target.exists() && target.length() > 0) {
            callback.onComplete();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing to path + .tmp and renaming afterwards keeps a partly written copy from
                // passing the exists-and-non-empty check on a later call.
                File temp = new File(path + ".tmp");
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (temp.getParentFile() != null) {
                        temp.getParentFile().mkdirs();
                    }
                    in = app.getResources().openRawResource(rawId);
                    out = new FileOutputStream(temp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // Closed before the rename so every byte is in the file; setting out to null
                    // stops finally from closing it a second time.
                    out.close();
                    out = null;
                    temp.renameTo(target);
                } catch (Exception e) {
                    temp.delete();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // Posted from finally, so the callback fires alike after success, a failed
                    // copy or an unsuccessful rename; callers must inspect the file themselves.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        }, "video-copy").start();
    }
}
