// Stand-in for the Tencent COS upload service (an outside storage service that can't be had here): the client's settings.
package com.tencent.cos;

public class COSConfig {
    private String mEndPoint;

    public void setEndPoint(String endPoint) {
        mEndPoint = endPoint;
    }

    public String getEndPoint() {
        return mEndPoint;
    }
}
