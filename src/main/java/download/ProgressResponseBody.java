/*
 * Wraps an OkHttp response body so that reads through its source report the running byte count to
 * a listener. Content type and length pass straight through, and source lazily builds one buffered
 * counting source around the original, then keeps it.
 */
package download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    interface ProgressListener {
        void onProgress(long totalBytesRead, long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Reusing the cached source keeps a single running total; building a new one would restart
        // the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(final Source source) {
        return new ForwardingSource(source) {
            // Cumulative bytes across all reads of this wrapped source.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                long contentLength = responseBody.contentLength();
                // An unknown length (-1) or zero skips reporting, which spares listeners a
                // division by zero; at end of stream the last call passes bytesRead -1 and done
                // true.
                if (contentLength > 0) {
                    listener.onProgress(totalBytesRead, bytesRead, contentLength, bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
