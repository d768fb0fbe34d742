/*
 * Read-only view of a native HTTP request: target, method, headers, body and the callback name.
 */
package com.elveza.android.h5.net;

import java.util.Hashtable;

/**
 * 网页发起的原生HTTP请求
 */
public interface IH5Req {

    enum ReqMethod {
        GET, POST
    }

    String getUrl();

    ReqMethod getMethod();

    Hashtable<Object, Object> getHeaders();

    byte[] getBody();

    String getCallbackName();
}
