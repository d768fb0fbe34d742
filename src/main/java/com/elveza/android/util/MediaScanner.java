/*
 * Asks the platform media scanner to index one file. scanFile stores the path and MIME type, then
 * connects; once connected, the stored values are submitted, and the connection is closed when the
 * scan reports completion.
 */
package com.elveza.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;

/**
 * 媒体库扫描工具，将媒体文件的变化同步到媒体数据库
 *
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private static final String TAG = MediaScanner.class.getSimpleName();

    /**
     * 执行媒体库变化扫描
     *
     * @param context  应用上下文
     * @param path     要扫描的媒体路径
     * @param mimeType 媒体消息类型
     */
    public static void scan(Context context, final String path, final String mimeType) {
        new MediaScanner(context).scanFile(path, mimeType);
    }

    private MediaScannerConnection connection;
    private String path;
    private String mimeType;

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    /**
     * 连接扫描服务，连接成功后扫描指定文件
     *
     * @param path     要扫描的媒体路径
     * @param mimeType 媒体数据类型
     */
    public void scanFile(final String path, final String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        // Connecting is asynchronous and the stored path and type are read in
        // onMediaScannerConnected, so they must be set before connect.
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // If either value is empty, nothing is submitted and only a log line is written.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(mimeType)) {
            connection.scanFile(path, mimeType);
            LogUtil.d(TAG, "scan file path:" + path);
            LogUtil.d(TAG, "scan mimetype:" + mimeType);
        } else {
            LogUtil.d(TAG, "scan file or mimetype null");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Each scan uses its own instance, so disconnecting after completion ends its work.
        connection.disconnect();
    }

}
