/*
 * Lets a page pick or take a photo, uploads it, and answers the page's callback with the server
 * reply and a base64 copy of the image. A type 1 WXPhotoEvent stores the upload URL, callback name
 * and crop flag, then opens the camera or the photo picker. The result returns through
 * onActivityResult, which hands the chosen path to uploadImage. UploadTask reads the file and
 * posts it in the background, and UploadCallback brings the start and finish back to show or hide
 * loading and answer the page. Events are received only between onResume and onPause.
 */
package com.elveza.moduleh5.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elveza.android.h5.util.ImageHelper;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.moduleh5.contract.H5ActivityCallback;
import com.elveza.moduleh5.view.H5View;
import com.elveza.moduleh5.weex.event.WXPhotoEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPresenter implements H5ActivityCallback {

    /**
     * Must also be an Activity, because onActivityResult casts it to one.
     */
    private H5View view;
    private boolean cropEnabled;
    /**
     * Set by the photo event and read later by the upload and cancel paths, so the answer always
     * goes to whichever name was stored last.
     */
    protected String callbackName;
    protected String uploadUrl;

    public PhotoPresenter(H5View view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Photo events posted while the screen is paused are not received by this presenter.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        LogUtil.d("WXPhotoPresenter", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Two result shapes are handled. One carries a taken flag, and its path is passed through
        // ImageHelper.buildResult before upload; the other carries a success flag, and its path is
        // uploaded directly. A false flag in either case reports a cancel to the page.
        ImageHelper.handleActivityResult((Activity) view, requestCode, resultCode, dataIntent, new ImageHelper.Callback() {
            @Override
            public void onImageResult(boolean isTaken, String path, boolean callCanceled) {
                if (!isTaken) {
                    onPhotoCancelled();
                    return;
                }
                String imagePath = ImageHelper.buildResult(true, path);
                uploadImage(imagePath);
            }

            @Override
            public void onImageResult(boolean success, String path) {
                if (success) {
                    uploadImage(path);
                } else {
                    onPhotoCancelled();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWXPhotoEvent(WXPhotoEvent event) {
        // Only type 1 is handled; other types are ignored.
        switch (event.type) {
            case 1:
                String data = (String) event.data;
                try {
                    JSONObject json = new JSONObject(data);
                    boolean autoCamera = json.optBoolean("autoCamera", false);

                    // 'isCrop' only matters on the camera path, through takePhoto.
                    cropEnabled = json.optBoolean("isCrop", false);
                    this.uploadUrl = json.optString("uploadurl");
                    this.callbackName = json.optString("callbackname");
                    // 'callbackname' is preferred, and 'callback' is used when it is missing or
                    // empty.
                    if (TextUtils.isEmpty(this.callbackName)) {
                        this.callbackName = json.optString("callback");
                    }

                    if (autoCamera) {
                        if (ContextCompat.checkSelfPermission(view.getActivity2(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Without camera permission, request code 200 is sent and the method
                            // returns, so this event takes no photo.
                            requestPermission(new String[]{Manifest.permission.CAMERA}, 200);
                            return;
                        }
                        takePhoto();
                    } else {
                        ImageHelper.selectPhoto(view.getActivity2());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void requestPermission(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(view.getActivity2(), permissions, requestCode);
    }

    /**
     * Uses the URL stored by the last photo event.
     */
    public void uploadImage(String filepath) {
        this.uploadImage(uploadUrl, filepath);
    }

    public void uploadImage(String uploadUrl, final String filePath) {
        // With an empty URL or path nothing runs, and the page receives no callback.
        if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(filePath)) {
            new UploadTask(filePath, new UploadCallback() {

                @Override
                public void onUploadStart() {
                    LogUtil.d("WXPhotoPresenter", "UploadImage   onPreExecute");
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void onUploadFinish(boolean isSuccess, String resp) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (isSuccess) {
                        LogUtil.d("WXPhotoPresenter", "UploadImage onUploadFinish success current_ploadCallBack:" + callbackName + " resp:" + resp);
                        // The base64 copy is read from the local file, not from the server reply.
                        String dstBase64 = CameraUtil.toBase64(filePath);
                        //封装服务器返回数据格式
                        Map<String, Object> fromServer = new HashMap<String, Object>();
                        try {
                            // A reply that is not JSON leaves fromServer empty but is still
                            // reported as a success.
                            JSONObject respJson = new JSONObject(resp);
                            fromServer.put("result", respJson.opt("result"));
                            fromServer.put("path", respJson.opt("path"));
                            fromServer.put("message", respJson.opt("message"));
                            fromServer.put("serverpath", respJson.opt("serverpath"));
                        } catch (Exception e) {
                        }
                        //返回给js的数据格式
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("fromserver", fromServer);
                        // The data is always prefixed as a PNG data URI, whatever the file type.
                        data.put("base64", "data:image/png;base64," + dstBase64);

                        //返回给JS的结果
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("msg", "success");
                        // Codes on the upload paths are strings, "0" for success and "1" for
                        // failure, while onPhotoCancelled sends the number 0.
                        result.put("code", "0");
                        result.put("data", data);
                        if (view != null) {
                            view.loadUrl(callbackName, result);
                        }
                    } else {
                        LogUtil.d("WXPhotoPresenter", "UploadImage onUploadFinish failure current_ploadCallBack:" + callbackName);
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("code", "1");
                        if (view != null) {
                            view.loadUrl(callbackName, result);
                        }
                    }
                }
            }).execute(new String[]{uploadUrl});
        }
    }

    /**
     * 用户取消上传/拍照
     */
    public void onPhotoCancelled() {
        LogUtil.d("WXPhotoPresenter", "UploadImage onUploadFinish cancel");
        Map<String, Object> result = new HashMap<String, Object>();
        // A cancel is reported with numeric code 0 and no data.
        result.put("code", 0);
        if (view != null) {
            view.loadUrl(callbackName, result);
        }
    }

    @Override
    public void takePhoto() {
        ImageHelper.takePhoto(view.getActivity2(), ImageHelper.cameraPath, cropEnabled);
    }

    /**
     * Raw AsyncTask: the URL goes in as the single execute argument and the response string comes
     * out, with null meaning failure.
     */
    protected class UploadTask extends AsyncTask {
        private String filePath;
        private UploadCallback callback;

        public UploadTask(String filePath, UploadCallback callback) {
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onUploadStart();
            }
        }

        /**
         * 上传文件
         */
        protected String uploadFile(String... arg) {
            String res = null;
            try {
                String url = arg[0];
                LogUtil.d("WXPhotoPresenter", "UploadImage   url:" + url);
                Hashtable<String, String> header = new Hashtable<String, String>();
                File file = new File(filePath);
                // The whole file is buffered in memory in 1024-byte reads and then posted with an
                // empty header table.
                FileInputStream inuput = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inuput.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                byte[] bytestream = bos.toByteArray();
                res = MultipartUploader.postMultipart(url, header, bytestream);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d("WXPhotoPresenter", "UploadImage   e:" + e.toString());
            }
            return res;
        }

        protected void handleResult(String resp) {
            if (callback != null) {
                // Success means a non-empty reply; both null from a failed upload and an empty
                // body count as failure.
                callback.onUploadFinish(!TextUtils.isEmpty(resp), resp);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute is called with a String[], so arg[0] is the upload
            // URL.
            return uploadFile((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * AsyncTask calls both methods on the main thread, from onPreExecute and onPostExecute.
     */
    protected interface UploadCallback {
        public void onUploadStart();

        public void onUploadFinish(boolean isSuccess, String resp);
    }
}
