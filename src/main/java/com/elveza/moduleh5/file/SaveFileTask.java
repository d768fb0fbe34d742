/*
 * Saves an image, given either as an http URL or as a base64 data string, to a timestamped file
 * under the storage root on a background thread. It reports to a Callback2 as it goes.
 * onPreExecute calls onStart on the main thread, and doInBackground passes the string params to
 * saveImage. onPostExecute then hands the TaskResult to deliverResult, which calls onFinished. The
 * result starts as failed and is marked successful, with the file path as its object, only after
 * the bytes are written.
 */
package com.elveza.moduleh5.file;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.MediaScanner;
import com.elveza.emlive.sdk.task.TaskResult;
import com.vellebex.android.socialsdk.ShareImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveFileTask extends AsyncTask<String, Integer, TaskResult> {

    /**
     * Optional listener, and every call site checks it for null; setCallback can swap it at any
     * time, and whichever listener is set when post-execute runs gets the result.
     */
    private Callback2 callback;

    public SaveFileTask(Callback2 callback) {
        this.callback = callback;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        return saveImage(params);
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        deliverResult(result);
    }

    /**
     * Expects params[0] to be a type that is only logged and params[1] the content; fewer than two
     * params or a null content throws here instead of returning a failed result.
     */
    protected TaskResult saveImage(String... params) {
        TaskResult result = new TaskResult();
        result.setSuccess(false);
        result.setMsg("save file");
        String type = params[0];
        String content = params[1];
        LogUtil.d("SavaFileTask", "save file type:" + type + " contentSize:" + content.length());

        FileOutputStream fileOutputStream = null;
        // Nothing is saved when the external files dir path is empty, even though the file itself
        // goes under the storage root path.
        if(!TextUtils.isEmpty(StorageUtils.getExternalFilesDirPath())){
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
            String dateStr = format.format(new Date());
            // Names look like save-yyyyMMdd-HHmmss.png, so two saves within the same second target
            // the same file and the later one replaces the earlier.
            String path = StorageUtils.getStorageRootPath()
                    + String.format("emlive/social/save-%s.png", dateStr);
            byte[] saveBytes = null;
            // URLs are fetched with a 10 * 1000 ms timeout; for data strings everything after the
            // first "base64," is decoded, skipping its 7 characters; any other content leaves
            // saveBytes null and the result stays failed.
            if (content.startsWith("http")) {
                saveBytes = ShareImageUtils.loadImageBytes(content, 10 * 1000);
            } else if (content.contains("base64,")) {
                String dataStr = content.substring(content.indexOf("base64,") + 7);
                saveBytes = Base64.decode(dataStr, Base64.DEFAULT);
            }
            boolean validByte = !(TextUtils.isEmpty(path) || saveBytes == null || saveBytes.length == 0);
            if (validByte) {
                try {
                    File destFile = new File(path);
                    // An existing file is deleted first; otherwise missing parent directories are
                    // created so the stream can open.
                    if (destFile.exists()) {
                        destFile.delete();
                    } else {
                        File parentFile = destFile.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                    }
                    fileOutputStream = new FileOutputStream(destFile);
                    fileOutputStream.write(saveBytes);
                    result.setSuccess(true);
                    result.setObject(path);
                    MediaScanner.scan(AppContext.getAppContext(), path, "image/jpeg");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream whether the write succeeded or threw.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }


    protected void deliverResult(TaskResult result) {
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    public interface Callback2 {
        void onStart();

        void onFinished(TaskResult result);
    }
}
