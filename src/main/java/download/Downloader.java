/*
 * Starts asynchronous OkHttp downloads that save the response body to a file and report progress,
 * failure and success. init must run first: it keeps the application context, sets the debug
 * switch and fixes the shared client. Each download copies that client with a network interceptor
 * that wraps the body in ProgressResponseBody; percentages and outcomes then go through a
 * MainThreadDelivery bound to the main looper.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import download.util.ContextHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {
    /**
     * Null until init runs, so init must come before any download.
     */
    private static OkHttpClient client;

    public static void init(Context context, boolean enableDebug, OkHttpClient okHttpClient) {
        ContextHolder.init(context.getApplicationContext());
        DebugLog.setDebugEnabled(enableDebug);
        if (okHttpClient != null) {
            client = okHttpClient;
        } else {
            // With no client supplied, a default one is built.
            client = new OkHttpClient.Builder().build();
        }
    }

    public static Downloader getInstance() {
        return Downloader.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and once, on the first getInstance call.
     */
    private static class InstanceHolder {
        static final Downloader instance = new Downloader();
    }

    // Delivers download events on the main thread
    private DownloadCallback2 callback = new MainThreadDelivery(new Handler(Looper.getMainLooper()));

    public OkHttpClient getClient() {
        return client;
    }

    public Call download(final String url, final String filePath, final DownloadCallback downloadCallback) {
        final Request request = new Request.Builder().url(url).build();

        // A separate client per call ties this listener to this caller's callback only.
        Call call = createProgressClient(new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(long totalBytesRead, long bytesRead, long contentLength, boolean done) {
                // Only reached when the length is positive; for example 2500 of 10000 bytes gives
                // 25.
                int progress = (int) (100 * totalBytesRead / contentLength);
                Downloader.this.callback.onProgress(progress, downloadCallback);
            }
        }).newCall(request);
        DebugLog.log("FiDu", "Call ready");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                DebugLog.log("FiDu", "onFailure");
                callback.onFailure(call, request, e, downloadCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DebugLog.log("FiDu", "onResponse");
                if (response.isSuccessful()) {
                    DebugLog.log("FiDu", "onResponse: success");
                    try {
                        // Runs on OkHttp's worker thread; success is reported only after
                        // writeToFile returns, and any exception it throws becomes a failure.
                        FileUtils.writeToFile(response.body().byteStream(), filePath);
                        callback.onSuccess(call, response, downloadCallback);
                    } catch (final Exception e) {
                        callback.onFailure(call, request, e, downloadCallback);
                    }
                } else {
                    DebugLog.log("FiDu", "onResponse: fail " + response.code());
                    // A non-2xx status becomes an IOException carrying the code.
                    callback.onFailure(call, request, new IOException("Server file not found, code = " + response.code()), downloadCallback);
                }
            }
        });
        // The returned Call lets the caller cancel the download.
        return call;
    }

    private OkHttpClient createProgressClient(final ProgressResponseBody.ProgressListener listener) {
        return getClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();
    }
}
