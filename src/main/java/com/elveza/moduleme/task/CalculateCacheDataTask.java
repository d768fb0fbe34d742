/*
 * Sums the network cache size and the Fresco main disk cache size on a background thread, then
 * reports the total in megabytes, rounded to two decimals, to a listener. The listener's
 * onCalculateStart runs in onPreExecute, calculateCacheSize runs in doInBackground, and
 * reportResult runs in onPostExecute. The last computed value is also kept for getCacheSize.
 */
package com.elveza.moduleme.task;

import android.os.AsyncTask;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.http.adapter.NetworkCacheManager;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.math.BigDecimal;

public class CalculateCacheDataTask extends AsyncTask<String, Integer, Float> {
    private Float cacheSize = 0f;

    public CalculateCacheDataTask(CalculateListener listener) {
        this.listener = listener;
    }

    public void setListener(CalculateListener listener) {
        this.listener = listener;
    }

    private CalculateListener listener;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onCalculateStart();
        }
    }

    @Override
    protected Float doInBackground(String... params) {
        return calculateCacheSize(params);
    }

    @Override
    protected void onPostExecute(Float result) {
        reportResult(result);
    }

    /**
     * @return Float 计算结果，单位MB
     */
    protected Float calculateCacheSize(String... params) {
        LogUtil.d("CalculateCacheDataTask", "calculate start");
        cacheSize = 0f;
        long networkCacheSize;
        long imgSize = 0L;
        networkCacheSize = NetworkCacheManager.getInstance().size();

        imgSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        // The division happens in float before the BigDecimal rounding. For example, 3,670,016
        // bytes divided by 1,048,576 gives 3.5, which is reported as 3.50. Any total below 0.005
        // MB rounds to 0.
        cacheSize = new BigDecimal((networkCacheSize + imgSize) / (1024f * 1024f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        LogUtil.d("CalculateCacheDataTask", "networkCacheSize:" + networkCacheSize + " imgSize:" + imgSize);
        return cacheSize;
    }

    protected void reportResult(Float result) {
        if (listener != null) {
            // success is true only when the rounded size is above zero, so an empty cache is
            // reported as false with 0.0.
            listener.onResult(result > 0, result);
        }
    }

    public Float getCacheSize() {
        return cacheSize;
    }

    public interface CalculateListener {
        void onCalculateStart();

        void onResult(boolean success, Float result);
    }
}
