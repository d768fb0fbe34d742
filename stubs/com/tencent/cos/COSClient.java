// Stand-in for the Tencent COS upload service (an outside storage service that can't be had here): puts the file to the
// project's stand-in server at the host of the setting "stand_in.cos.host" (host:port), else of the program's server
// setting "calrarex.server", else 127.0.0.1:8080; path
// /files/v2/<appId>/<bucket><cosPath>; the server's answer decides success or failure.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSClient {

    public static final String HOST_SETTING = "stand_in.cos.host";

    private final String mAppId;

    /**
     * The context, config and persistenceId are ignored here; the real client takes its endpoint
     * and other settings from the COSConfig.
     */
    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        mAppId = appId;
    }

    public void putObjectAsyn(final PutObjectRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                put(request);
            }
        }, "cos-upload").start();
    }

    /**
     * The request's slice flag and insert-only setting are ignored, so every file goes up in one
     * PUT, and onCancel is never called.
     */
    private void put(PutObjectRequest request) {
        IUploadTaskListener listener = request.getListener();
        COSResult result = new COSResult();
        String url = "http://" + System.getProperty(HOST_SETTING, System.getProperty("calrarex.server", "127.0.0.1:8080")) + "/files/v2/" + mAppId + "/"
                + request.getBucket() + request.getCosPath();
        File file = new File(request.getSrcPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Authorization", String.valueOf(request.getSign()));
            connection.setFixedLengthStreamingMode(file.length());
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (listener != null) {
                        listener.onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            result.code = status >= 200 && status < 300 ? 0 : status;
            result.msg = connection.getResponseMessage();
            if (result.code == 0) {
                result.url = url;
            }
        } catch (Exception e) {
            result.code = -1;
            result.msg = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            if (result.code == 0) {
                listener.onSuccess(request, result);
            } else {
                listener.onFailed(request, result);
            }
        }
    }
}
