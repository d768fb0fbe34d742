/*
 * Mutable request filled in by setters and read back through IH5Req; it starts as a GET with no
 * headers, body or callback name.
 */
package com.elveza.android.h5.net;

import java.util.Hashtable;

/**
 * 按网页参数构造的请求
 */
public class H5RequestBuilder implements IH5Req {

    private String url;
    private ReqMethod method = ReqMethod.GET;
    /**
     * getHeaders hands out this same table, so headers added through it later show up in the
     * request.
     */
    private Hashtable<Object, Object> headers = new Hashtable<>();
    private byte[] body;
    private String callbackName;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(ReqMethod method) {
        this.method = method;
    }

    /**
     * Hashtable takes no null key or value, so such a header is skipped.
     */
    public void addHeader(Object key, Object value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public void setBody(String body) {
        // Encodes with the platform default charset; passing null clears any earlier body.
        this.body = body != null ? body.getBytes() : null;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ReqMethod getMethod() {
        return method;
    }

    @Override
    public Hashtable<Object, Object> getHeaders() {
        return headers;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getCallbackName() {
        return callbackName;
    }
}
