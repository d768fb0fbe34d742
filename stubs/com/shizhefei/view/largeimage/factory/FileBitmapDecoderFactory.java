// Stand-in for the large image view library (not served): a large image in a file.
package com.shizhefei.view.largeimage.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {
    private final File mFile;

    public FileBitmapDecoderFactory(File file) {
        mFile = file;
    }

    public FileBitmapDecoderFactory(String path) {
        this(new File(path));
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(mFile);
    }
}
