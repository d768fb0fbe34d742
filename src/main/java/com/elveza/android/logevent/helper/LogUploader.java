/*
 * Uploads a local log file to a server by HTTP POST, streaming its bytes either raw or
 * gzip-compressed. sendWithRetry picks compression and the number of attempts from which
 * LogFileUtils path the file name starts with, then calls postLogFile until it succeeds or the
 * attempts run out. postLogFile reports success only for an HTTP 200 whose body is fully read; I/O
 * failures are logged and returned as false.
 */
package com.elveza.android.logevent.helper;

import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 日志报文发送工具
 *
 */
public class LogUploader {

    /**
     * 日志报文上传方法
     *
     * @param logPath
     *            远程服务器
     * @param file
     *            日志文件路径
     */
    public static void sendWithRetry(String logPath, String file) {
        // Defaults for any other file: gzip on and a single attempt.
        boolean useGzip = true;
        int reTryTimes = 0;
        // Prefixes are checked in this order and the first match decides; only first-visit files
        // get more than one attempt.
        if (file.startsWith(LogFileUtils.firstVisitPath)) {
            // Five means five attempts in all, not five retries after the first: across five
            // failures the count drops 4, 3, 2, 1, 0 and the loop stops at 0.
            reTryTimes = 5;
            useGzip = false;
            LogUtil2.logError(LogEventConfig.tag, "first visit");
        } else if (file.startsWith(LogFileUtils.crashPath)) {
            reTryTimes = 0;
            useGzip = false;
            LogUtil2.logError(LogEventConfig.tag, "crash");
        } else if (file.startsWith(LogFileUtils.sessionPath)) {
            reTryTimes = 0;
            useGzip = false;
            LogUtil2.logError(LogEventConfig.tag, "page session");
        }

        boolean flag = false;

        // The do-while guarantees one attempt even when the count is 0; attempts follow each other
        // immediately, and a success sets the count to 0 to end the loop.
        do {
            flag = postLogFile(logPath, file, useGzip);
            if (flag) {
                reTryTimes = 0;
            } else {
                reTryTimes--;
            }
            LogUtil2.logError(LogEventConfig.tag, "reTryTimes:" + reTryTimes);
        } while (reTryTimes > 0);
        LogUtil2.logError(LogEventConfig.tag, "send complete");
    }

    /**
     *
     * 上传文件到服务器
     *
     * @param url
     * @param file
     * @param useGzip
     *            是否启用gzip压缩
     * @return
     */
    public static boolean postLogFile(String url, String file, boolean useGzip) {
        LogUtil2.logError(LogEventConfig.tag, "url:" + url);
        HttpURLConnection conn = null;
        OutputStream os = null;
        FileInputStream fis = null;
        // One buffer serves both the upload loop and the response read.
        final int bufferSize = 1024 * 4;
        final byte[] buff = new byte[bufferSize];
        boolean isOk = false;


        try {
            final URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("POST");
            // 20 s limits, given in milliseconds, for connecting and for each read.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Needed before getOutputStream can be used to write the request body.
            conn.setDoOutput(true);

            // Content-Encoding tells the server the body is gzip; Accept-Encoding lets it answer
            // compressed, which the response handling below decodes.
            if (useGzip) {
                conn.setRequestProperty("Content-Encoding", "gzip");
                // 启用gzip后可启用
                conn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
            }

            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept",
                    "text/plain ,application/x-javascript ,text/css  ,application/xml");

            if(useGzip){
                // Wrapping the connection stream compresses on the fly, so the whole file is never
                // held in memory.
                os = new GZIPOutputStream(conn.getOutputStream());
            }
            else{
                os = conn.getOutputStream();
            }

            fis = new FileInputStream(new File(file));

            int len = 0;

            // 写入到httpUrlConnection中，即模拟form提交
            while ((len = fis.read(buff)) > 0) {
                LogUtil2.logError(LogEventConfig.tag,
                        "ContentProducer outputStream    len:" + len);
                os.write(buff, 0, len);
            }
            // Closing before getResponseCode matters: GZIPOutputStream.close writes the gzip
            // trailer, without which the server receives an incomplete stream, and the body must
            // be finished before the response can be read.
            if (os != null) {
                os.flush();
                os.close();
            }
            if (fis != null) {
                fis.close();
            }

            // This sends the request if not yet sent and blocks, up to the read timeout, for the
            // status.
            int responseCode = conn.getResponseCode();
            // Only exactly 200 counts; any other status, including other 2xx codes, is a failure.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentEncoding = conn.getContentEncoding();
                String contentType = conn.getContentType();
                LogUtil2.logError(LogEventConfig.tag, "ContentEncoding:"
                        + contentEncoding + " ContentType:" + contentType);
                StringBuilder httpResponse = new StringBuilder();
                InputStream errorStream = conn.getInputStream();

                // Only an exact gzip value is decompressed; any other encoding is read as is.
                if (contentEncoding != null && contentEncoding.equals("gzip")) {
                    errorStream = new GZIPInputStream(errorStream);
                }
                while ((len = errorStream.read(buff)) > 0) {
                    // Each chunk is decoded separately as UTF-8, and the text is only logged.
                    httpResponse.append(new String(buff, 0, len, "UTF-8"));
                }
                // Set only after the body has been read to its end; an IOException while reading
                // leaves it false.
                isOk = true;
                LogUtil2.logError(LogEventConfig.tag,
                        "httpResponse:" + httpResponse.toString());

            } else {
                LogUtil2.logError(LogEventConfig.tag, "httpResponse errorcode:"
                        + conn.getResponseCode());
                isOk=false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            isOk = false;
        } catch (ProtocolException e) {
            e.printStackTrace();
            isOk = false;
        } catch (IOException e) {
            e.printStackTrace();
            isOk = false;
            LogUtil2.logError(LogEventConfig.tag,
                    "httpResponse IOException:" + e.toString());
        } finally {
            // These closes matter when an exception skipped the ones on the success path; on that
            // path they repeat an earlier close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return isOk;
    }

}
