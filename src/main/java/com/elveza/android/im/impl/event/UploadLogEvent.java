package com.elveza.android.im.impl.event;

/**
 * 上传IM日志事件
 */
public class UploadLogEvent {
}
