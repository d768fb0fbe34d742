package com.elveza.mars.im.a;

/**
 * 服务端推送处理接口。
 * 
 * @see - ImTransport
 */
public interface ImPushHandler
{

    /**
     * 处理服务端推送。
     * 
     * @param cmdID - 服务端推送cmdid
     * @param nsq - byteArray
     */
    boolean onPush(int cmdID, byte[] nsq);

}
