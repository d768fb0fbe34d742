// Stand-in for the Weibo sign-in and share SDK (an outside service that can't be had here): the answer to a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
