/*
 * Zips the app log file and posts it as a multipart request to the URL given as the first execute
 * argument, running in the AsyncTask background and logging the outcome afterwards. One
 * constructor takes an explicit zip path and time and leaves userId null. The other takes a userId
 * and uses the default zip path and the current time. A non-zero feedback type first submits a
 * feedback record and uploads only if that returns result 1. The temporary zip is deleted after
 * every attempt, and success means the server's JSON "result" equals 1.
 */
package com.elveza.modulebase.upload;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ZipUtil;
import com.elveza.android.util.haitunutil.MultipartUploader;
import com.elveza.android.util.haitunutil.config.ProductTypeConfig;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.ApiLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONObject;

public class LogUploadTask extends AsyncTask {

    private String userId;
    private String zipPath;
    private String time;
    /**
     * 0 means a plain upload; any other value goes through submitFeedback with this type before
     * uploading.
     */
    private int feedbackType = 0;

    /**
     * 上传文件到文件服务器
     */
    public LogUploadTask(String zipPath, String time, int type) {
        this.zipPath = zipPath;
        this.time = time;
        feedbackType = type;
    }

    /**
     * 构造方法
     */
    public LogUploadTask(String userId, int type) {
        this.userId = userId;
        zipPath = LogUtil.LOG_FILE_ZIP_PATH;
        // Current epoch milliseconds as text, sent as the "time" parameter and as the feedback
        // timestamp.
        time = String.valueOf(System.currentTimeMillis());
        feedbackType = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask hands over Object[], so the arguments are copied into a String[];
        // copyOf throws if an element is not a String. At least one argument, the upload URL, must
        // be given.
        return upload(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        // The value is the Boolean from upload; subclasses can override onUploadResult to act on
        // it.
        onUploadResult((Boolean) result);
    }

    /**
     * 上传文件到文件服务器
     */
    protected Boolean upload(String... param) {
        // 上传到对应类型的接口，必须先提交对应反馈
        if (feedbackType != 0) {
            return feedbackAndUpload(userId, feedbackType, param[0], zipPath, time);
        }
        return uploadFile(param[0], zipPath, buildParams(time));
    }

    protected void onUploadResult(Boolean result) {
        LogUtil.d("UploadLogFileTask", "upload end with:" + result);
    }

    // 构建日志上传所需参数
    private static Hashtable<String, String> buildParams(String timeStamp) {
        // A Hashtable rejects null values, so every value put here must be non-null. Tokens are
        // included only when an account exists.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("plat", "Android");
        params.put("time", timeStamp);
        params.put("product", ProductTypeConfig.PRODUCT_CODE);
        params.put("device_id", DeviceIdUtil.getDeviceId());
        params.put("version", VersionUtil.getVersionName());
        params.put("network", String.valueOf(NetworkUtil.getNetWorkType(AppContext.getAppContext())));

        Account account = AccountManager.getAccount2();
        if (account != null) {
            params.put("utoken", account.getUtoken());
            params.put("ctoken", account.getCtoken());
        }
        params.put("model", DeviceUtil.getModel());
        params.put("osversion", Build.VERSION.RELEASE);
        return params;
    }

    // 用户反馈完成再上传日志
    public static boolean feedbackAndUpload(String userId, int type, String url, String path, String timeStamp) {
        // An empty URL or path returns false before any network call, including the feedback call.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {

            Hashtable<String, String> params = buildParams(timeStamp);
            // 第一步，提交反馈问题
            Response response = ApiLocator.getUserApi().submitFeedback(userId, "", "", type, TextUtils.isEmpty(timeStamp) ? "" : timeStamp);
            if (response != null && response.getResult() == 1) {
                LogUtil.d("UploadLogFileTask", "feedback success");
            } else {
                LogUtil.d("UploadLogFileTask", "feedback failure");
                return false;
            }
            // 第二步，上传服务器
            return doUpload(url, path, params);
        }
        return false;
    }

    public static boolean uploadFile(String action, String path, Hashtable<String, String> params) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(path)) {
            return doUpload(action, path, params);
        }
        return false;
    }

    // 上传服务器
    private static boolean doUpload(String action, String path, Hashtable<String, String> params) {

        File zipFile = null;
        FileInputStream inputStream = null;
        ByteArrayOutputStream out = null;
        boolean isSuccess = false;
        try {
            params.toString();
            LogUtil.d("UploadLogFileTask", "upload start with url:" + action);

            // 压缩日志文件
            zipFile = new File(path);
            File logFile = new File(LogUtil.LOG_FILE_PATH);
            if (!NetworkUtil.isWifiConnected()) {
                ZipUtil.zipForMobile(logFile, zipFile);
            } else {
                ZipUtil.zipForWifi(logFile, zipFile);
            }

            //压缩文件转换为byte数组
            inputStream = new FileInputStream(zipFile);
            out = new ByteArrayOutputStream();

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();

            String response = MultipartUploader.postMultipart(action, params, out.toByteArray());
            Log.d("UploadLogFileTask", "upload res response:" + response);
            // optInt gives 0 when "result" is absent, so only an explicit 1 counts as success. Any
            // exception while zipping, reading, posting or parsing is caught and logged, which
            // leaves false.
            int result = new JSONObject(response).optInt("result");
            isSuccess = (1 == result);
        } catch (Exception e) {
            LogUtil.e("UploadLogFileTask", "upload error:" + e.toString());
        } finally {
            // The streams are closed and the zip deleted whether or not the upload succeeded, so
            // nothing remains at path afterwards.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 删除临时zip文件
            if (zipFile != null) {
                zipFile.delete();
            }
        }

        return isSuccess;
    }
}
