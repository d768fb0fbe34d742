package download;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The caller's listener of one download; every event arrives on the main thread.
 */
public interface DownloadCallback {

    void onProgress(int progress);

    void onSuccess(Response response);

    void onFailure(Request request, Exception e);
}
