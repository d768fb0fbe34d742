package com.elveza.mars.im.a;

import android.os.Bundle;

/**
 * Im网络任务。定义了Im Task的请求，应答，回调等
 * 
 * @see - ImTransport
 * @see - ImPushHandler
 */
public interface ImTask
{
    /**
     * 得到请求协议。
     * 
     * @return - nsq byteArray
     */
    byte[] encodeRequest();

    /**
     * 处理应答包。
     * 
     * @param nsq - byteArray
     */
    int handleResponse(byte[] nsq);

    /**
     * 任务结束回调
     */
    void onTaskEnd(int errType, int errCode);

    /**
     * Task 的选项
     */
    Bundle getOptions();

}
