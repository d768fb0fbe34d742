/*
 * Pairs a status code with a decoded ImMessage; failure() gives code -1 and a null message.
 */
package com.elveza.android.im.core.bean;

public class DecodeResult {

    private int code;               // 状态码
    private ImMessage message;      // 消息

    public DecodeResult(int code, ImMessage message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public ImMessage getMessage() {
        return message;
    }

    public static DecodeResult failure() {
        return new DecodeResult(-1, null);
    }

}
