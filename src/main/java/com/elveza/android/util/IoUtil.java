/*
 * Small file and stream helpers: streams are read into text or bytes, files are written from text,
 * bytes or a stream, asset files are read through an application context, and gzip data is
 * expanded in memory. The text readers and the three writers chain into each other, ending in
 * readString and writeStream. The asset and write helpers log errors and return an empty string or
 * false instead of throwing.
 */
package com.elveza.android.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elveza.android.util.haitunutil.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public final class IoUtil {

    /**
     * Read once when the class is first loaded; readAssetText uses it to reach the assets.
     */
    private static Context appContext = AppContext.getAppContext();

    /**
     * 以文本方式读取输入流, 使用指定编码, 行之间以换行符连接
     */
    public static String readString(InputStream input, String charsetName) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Lines are joined without a trailing newline, and readLine strips both \n and \r\n, so
        // "a\r\nb\n" yields "a\nb" and an empty stream yields "". The stream is not closed here.
        BufferedReader br = new BufferedReader(new InputStreamReader(input, charsetName));
        boolean first = true;
        while (true) {
            String line = br.readLine();
            if (line == null) {
                break;
            }
            if (!first) {
                sb.append("\n");
            }
            first = false;
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * 以byte[]方式读取输入流
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int c;
        // Copies in 1024-byte chunks until read returns -1; the input is left open for the caller.
        while ((c = input.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, c);
            output.flush();
        }
        return output.toByteArray();
    }

    /**
     * 读取assets中指定文件, utf-8方式编码
     *
     * @param fileName
     * @return 返回文本内容
     */
    public static String readAssetUtf8(String fileName) {
        return readAssetText(fileName, "UTF-8");
    }

    /**
     * 读取assets中指定文件
     *
     * @param fileName
     * @param charsetName
     * @return 返回文本内容, 读取失败时为空字符串
     */
    public static String readAssetText(String fileName, String charsetName) {
        InputStream input = null;
        String content = "";
        try {
            input = appContext.getAssets().open(fileName);
            content = readString(input, charsetName);
        } catch (Exception e) {
            LogUtil.e("IOUtil", e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e("IOUtil", e.getMessage());
                }
            }
        }
        return content;
    }

    /**
     * 以指定编码方式写入文件
     *
     * @param file
     * @param content
     * @param charsetName
     * @return 成功或者失败
     */
    public static boolean writeString(File file, String content, String charsetName) {
        boolean success = false;
        try {
            // An unknown charset or null content throws inside this try, which turns it into a
            // false result.
            success = writeBytes(file, content.getBytes(charsetName));
        } catch (Exception e) {
            LogUtil.e("IOUtil", e.getMessage());
        }
        return success;
    }

    /**
     * 以byte[] 方式写文件
     *
     * @param file
     * @param bytes
     * @return 成功或者失败
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        return writeStream(file, input);
    }

    /**
     * 以stream 方式写文件
     *
     * @param file
     * @param input
     * @return 成功或者失败
     */
    public static boolean writeStream(File file, InputStream input) {
        boolean success = false;
        FileOutputStream output = null;
        try {
            // FileOutputStream creates or truncates the file; success is set only after the whole
            // input is copied, and on failure any partial content stays on disk.
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int c;
            while ((c = input.read(buffer, 0, 1024)) != -1) {
                output.write(buffer, 0, c);
                output.flush();
            }
            success = true;
        } catch (Exception e) {
            LogUtil.e("IOUtil", e.getMessage());
        } finally {
            // Only the output is closed; the input stream remains the caller's to close.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtil.e("IOUtil", e.getMessage());
                }
            }
        }
        return success;
    }

    /**
     * 解压gzip数据, 失败时返回null
     */
    @Nullable
    public static byte[] gunzip(byte[] bytes, int decompressBuffer) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream gis = null;
        byte[] buf = null;
        try {

            gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
            // decompressBuffer sets only the chunk size of each read, not the output size; bos
            // grows as needed.
            buf = new byte[decompressBuffer];
            int len;
            while ((len = gis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // buf is reused to hold the full result; any IOException, such as non-gzip input,
            // replaces it with null.
            buf = bos.toByteArray();
        } catch (IOException ex) {
            LogUtil.wtf("em_im decompressGzipByteArray exception:" + ex);
            buf = null;
        } finally {
            closeQuietly(gis);
            closeQuietly(bos);
        }
        return buf;
    }
    /**
     * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
