package com.elveza.modulehome.callback;

/**
 * onProgress and onSuccess identify the download only by url and md5.
 */
public interface UpdateCallback {
     void onStart(String version, String url, String md5, String content);
     void onRetry(String version, String url, String md5, String content);
     void onProgress(String url, String md5, int progress);
     void onSuccess(String url, String md5);
     void onCancel();
     void onError(String message);
}
