/*
 * Adapts the DownloadCallback2 events into posts on the given handler, each calling the matching
 * DownloadCallback method later on the handler's thread; the Call argument is not passed on.
 * Arguments are final so the posted Runnable can read them after the method returns.
 */
package download;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Forwards download events to the caller's callback on the handler's thread. A null callback
 * receives nothing.
 */
class MainThreadDelivery implements DownloadCallback2 {

    private final Handler mHandler;

    MainThreadDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onProgress(final int progress, final DownloadCallback callback) {
        // The null check runs on the calling thread, so nothing at all is posted for a missing
        // callback.
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
            }
        });
    }

    @Override
    public void onFailure(Call call, final Request request, final Exception exception, final DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, exception);
            }
        });
    }

    @Override
    public void onSuccess(Call call, final Response response, final DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
