// Stand-in for the large image view library (not served): a large image read once from a stream.
package com.shizhefei.view.largeimage.factory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the stream fully on the first open, then each open replays those bytes.
 */
public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {
    private final InputStream mStream;
    private byte[] mBytes;

    public InputStreamBitmapDecoderFactory(InputStream stream) {
        mStream = stream;
    }

    @Override
    public synchronized InputStream open() throws IOException {
        if (mBytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = mStream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            mBytes = out.toByteArray();
        }
        return new ByteArrayInputStream(mBytes);
    }
}
