// Stand-in for the Tencent COS upload service (an outside storage service that can't be had here): a request to the store.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class COSRequest {
    private String mBucket;
    private String mCosPath;
    private String mSign;
    private IUploadTaskListener mListener;

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setCosPath(String cosPath) {
        mCosPath = cosPath;
    }

    public String getCosPath() {
        return mCosPath;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getSign() {
        return mSign;
    }

    public void setListener(IUploadTaskListener listener) {
        mListener = listener;
    }

    public IUploadTaskListener getListener() {
        return mListener;
    }
}
