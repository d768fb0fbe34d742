// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the network adapter's answer.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
