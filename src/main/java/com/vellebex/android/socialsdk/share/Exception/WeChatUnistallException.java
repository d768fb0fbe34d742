package com.vellebex.android.socialsdk.share.Exception;

/**
 * A WeChat share or sign-in was asked for while WeChat is not installed.
 */
public class WeChatUnistallException extends java.lang.Exception {

    public WeChatUnistallException() {
        super("WeChat is not installed");
    }
}
