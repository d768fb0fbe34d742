/*
 * Copies an input stream into a file path in 8192-byte chunks, creating missing parent folders
 * first and throwing IOException when they can't be made.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class FileUtils {

    private FileUtils() {
    }

    /**
     * Writes the whole stream to the file, making its folders; the stream is closed afterwards.
     */
    static void writeToFile(InputStream in, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // An existing parent, or a bare file name that has no parent, skips folder creation.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write throws; the output is closed
            // before the input.
            out.close();
            in.close();
        }
    }
}
