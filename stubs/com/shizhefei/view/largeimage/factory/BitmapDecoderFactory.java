// Stand-in for the large image view library (not served): where a large image's bytes come from.
package com.shizhefei.view.largeimage.factory;

import java.io.IOException;
import java.io.InputStream;

public interface BitmapDecoderFactory {
    /** A new stream of the image's bytes; the caller closes it. */
    InputStream open() throws IOException;
}
