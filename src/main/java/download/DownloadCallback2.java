/*
 * Defines the internal hook that passes download progress, failure and success along, each event
 * carrying the caller's DownloadCallback.
 */
package download;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

interface DownloadCallback2 {
    void onProgress(final int progress, final DownloadCallback callback);
    void onFailure(final Call call, final Request request, final Exception exception, final DownloadCallback callback);
    void onSuccess(final Call call, final Response response, final DownloadCallback callback);
}
