// Stand-in for the Tencent COS upload service (an outside storage service that can't be had here): uploads one file.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String mSrcPath;
    private boolean mSliceFlag;
    private String mInsertOnly;

    public void setSrcPath(String srcPath) {
        mSrcPath = srcPath;
    }

    public String getSrcPath() {
        return mSrcPath;
    }

    public void setSliceFlag(boolean sliceFlag) {
        mSliceFlag = sliceFlag;
    }

    public boolean getSliceFlag() {
        return mSliceFlag;
    }

    public void setInsertOnly(String insertOnly) {
        mInsertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return mInsertOnly;
    }
}
