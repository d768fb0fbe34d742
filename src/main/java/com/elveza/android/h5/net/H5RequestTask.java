/*
 * Runs one request and reports on the thread that runs it; any result other than "0999", including
 * null, counts as success.
 */
package com.elveza.android.h5.net;

/**
 * 在线程池中执行网页的HTTP请求，"0999"表示失败
 */
public class H5RequestTask implements Runnable {

    private IH5Req req;
    private H5ResponseCallback callback;

    public H5RequestTask(IH5Req req, H5ResponseCallback callback) {
        this.req = req;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = H5HttpRequester.execute(req);
        if (callback != null) {
            callback.onResponse(!"0999".equals(result), result, req);
        }
    }
}
