/*
 * Reads a whole text file from the application's assets into a string, decoded as UTF-8.
 */
package com.elveza.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetUtil {

    /** assets 里的文本文件（UTF-8）；读不到时为 null */
    public static String readText(String fileName) {
        InputStream in = null;
        try {
            in = AppContext.getAppContext().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
