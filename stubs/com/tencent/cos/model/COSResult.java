// Stand-in for the Tencent COS upload service (an outside storage service that can't be had here): the answer to a request.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
    /** The stored file's address, on success. */
    public String url;
}
