/*
 * Uploads one image file from disk as a multipart form part and reports progress to an optional
 * listener on the main thread. upload first posts onStart to the main looper. It then builds the
 * request on a new worker thread and hands it to HttpRequester. On success, the callback posts
 * onResult with true and the response body. On failure, it posts onResult with false and a JSON
 * string holding the request URL. If building the request throws, the exception is only printed
 * and onResult is never called.
 */
package com.elveza.http.upload;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.util.log.DebugLog;
import com.elveza.connect.EMCallback;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件上传 工具类
 */
public class FileUploader {

    private String filePath;
    private Map<String, Object> formParams;
    private String url;
    private UploadListener listener;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread whatever thread the
     * network callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface UploadListener {
        void onStart();

        void onResult(boolean flag, String data);
    }

    /**
     * 上传文件
     *
     * @param url      请求url
     * @param file     上传文件路径
     * @param listener 上传回调
     */
    public FileUploader(String url, Map<String, Object> formParams, String file, UploadListener listener) {
        filePath = file;
        this.formParams = formParams;
        this.url = url;
        this.listener = listener;
    }

    public void upload() {
        DebugLog.debug(FileUploader.class.getSimpleName(), "FileUploader url:" + url);
        // onStart is posted rather than called directly. When upload is itself called on the main
        // thread, onStart therefore runs after upload returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });

        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    // The file is sent as image/jpeg under the form field image, with a generated
                    // file name that contains the current time in milliseconds.
                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                    MultipartBody.Part part =
                            MultipartBody.Part.createFormData("image", "image_" + System.currentTimeMillis() + ".png", body);
                    if (part != null) {
                        // formParams travel as query parameters, not form fields. HttpRequester
                        // also writes the URL's own query pairs into this same map, or into a new
                        // empty map when this one is null.
                        HttpRequester.requestMultipart(url, formParams, part, new EMCallback<String>() {
                            @Override
                            public void onSuccess(Call<String> call, final Response<String> response) {

                                DebugLog.debug(FileUploader.class.getSimpleName(), "FileUploader onSuccess   " +
                                        response.body());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onResult(true, response.body());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(final Call<String> call, final Throwable throwable) {
                                DebugLog.debug(FileUploader.class.getSimpleName(), "FileUploader onFail " +
                                        "msg:" + throwable.getMessage());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread. call.request() gives the URL
                                        // the failed request was sent to, and that URL is stored
                                        // in the JSON under reqUrl.
                                        String reqUrl = call.request().url().toString();
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("reqUrl", reqUrl);
                                            json.put("", throwable.getMessage());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The listener may be null, so each posted callback checks
                                        // it, which lets an upload run with no observer.
                                        if (listener != null) {
                                            listener.onResult(false, json.toString());
                                        }
                                    }
                                });
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
