/*
 * Sends one HTTP POST whose multipart/form-data body holds a text part for each map entry,
 * followed by a single binary part named "uploadfile", and returns the response body as a string.
 * Both methods build the same body: a random boundary, the field parts, the raw bytes, then the
 * closing delimiter. The cookie variant also sends a Cookie header and logs the status. The body
 * is read only when the status is exactly 200. Otherwise the result is null, except that the
 * cookie variant returns the text "401" for a 401. The connection is disconnected in finally on
 * every path.
 */
package com.elveza.android.util.haitunutil;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class MultipartUploader {

    /**
     * 发送数据包（字节码）
     *
     * @param post_url   服务器连接地址
     * @param postValues 服务端所需参数
     * @param data       要发送的<b>字节数组</b>
     * @return 服务端返回的数据
     */
    public static String postMultipart(String post_url, Map<String, String> postValues, byte[] data)
            throws IOException {
        // Stays null unless the status is 200; the return statement uses that to choose between
        // null and the body.
        InputStream inputStream = null;
        StringBuilder result = new StringBuilder();
        // A random UUID is unlikely to occur inside a field value or the binary data. If it did,
        // the server would split the body in the wrong place.
        String boundary = UUID.randomUUID().toString();

        URL url = new URL(post_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {
            httpURLConnection.setReadTimeout(30000);

            httpURLConnection.setDoInput(true);
            // Output must be enabled before getOutputStream, or there is no request body to write.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Charsert", "UTF-8");
            //设置边界
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            StringBuilder params = new StringBuilder();
            // Each field becomes "--boundary", three header lines, a blank line, the value and
            // CRLF. For example, key uid with value 7 yields a part whose content line is just 7.
            // Keys and values are inserted without escaping.
            for (Map.Entry<String, String> entry : postValues.entrySet()) {
                params
                        .append("--")
                        .append(boundary)
                        .append("\r\n");
                params.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append("\r\n");
                params.append("Content-Type: text/plain; charset=").append("UTF-8").append("\r\n");
                params.append("Content-Transfer-Encoding: 8bit").append("\r\n");
                params.append("\r\n");
                params.append(entry.getValue());
                params.append("\r\n");
            }
            //获得可写
            DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            os.write(params.toString().getBytes());

            StringBuilder imgDesc = new StringBuilder();
            imgDesc.append("--").append(boundary).append("\r\n");
            // The binary part carries an empty filename and follows the text fields, so the server
            // sees the fields first.
            imgDesc.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"\"" + "\r\n");
            imgDesc.append("Content-Type: application/octet-stream; charset=").append("UTF-8").append("\r\n");
            imgDesc.append("\r\n");
            os.write(imgDesc.toString().getBytes());
            // The bytes are written unchanged after the blank line that ends the part headers; a
            // null array throws here.
            os.write(data);
            os.write("\r\n".getBytes());
            //结束请求
            os.write(("--" + boundary + "--\r\n").getBytes());
            os.flush();
            os.close();

            // This call sends the request and waits for the status. Only exactly 200 is read, so
            // other 2xx codes also lead to a null result.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                // With a known length, the loop fills a fixed buffer because a single read may
                // return fewer bytes. For example, a length of 1000 may arrive as 600 and then 400
                // bytes. An early end of stream keeps only the first offset bytes.
                int length = httpURLConnection.getContentLength();
                if (length > 0) {
                    byte[] b = new byte[length];
                    int offset = 0;
                    while (offset < length) {
                        int count = inputStream.read(b, offset, length - offset);
                        if (count == -1)
                            break;
                        offset += count;
                    }
                    result.append(new String(b, 0, offset));
                } else {
                    // The length is -1 when the server sends no Content-Length, so the body is
                    // copied byte by byte until the end of the stream.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while (true) {
                        int len = inputStream.read();
                        if (len == -1)
                            break;
                        bos.write(len);
                    }
                    result.append(bos.toString());
                }
            }

            // A 200 with an empty body gives "", while any other status gives null, even if the
            // server sent a body.
            return inputStream == null ? null : result.toString();
        } finally {
            if (inputStream != null)
                inputStream.close();
            // Runs even when writing or reading throws, so the connection is always released.
            httpURLConnection.disconnect();
        }
    }

    public static String postMultipartWithCookie(String post_url, Map<String, String> postValues, byte[] data, String cookie)
            throws IOException {
        InputStream inputStream = null;
        StringBuilder result = new StringBuilder();
        String boundary = UUID.randomUUID().toString();

        URL url = new URL(post_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        try {
            httpURLConnection.setReadTimeout(30000);

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("connection", "keep-alive");
            httpURLConnection.setRequestProperty("Charsert", "UTF-8");
            //设置边界
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // The cookie string is sent exactly as given, for example "a=1; b=2".
            httpURLConnection.setRequestProperty("Cookie", cookie);

            StringBuilder params = new StringBuilder();

            Iterator<Map.Entry<String, String>> iterator = postValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                params.append("--").append(boundary).append("\r\n");
                // String concatenation here produces the same part bytes as the builder chain in
                // postMultipart.
                params.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
                params.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
                params.append("Content-Transfer-Encoding: 8bit" + "\r\n");
                params.append("\r\n");
                params.append(entry.getValue());

                params.append("\r\n");
            }
            //获得可写
            DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());
            os.write(params.toString().getBytes());

            StringBuilder imgDesc = new StringBuilder();
            imgDesc.append("--").append(boundary).append("\r\n");
            imgDesc.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"\"" + "\r\n");
            imgDesc.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
            imgDesc.append("\r\n");
            os.write(imgDesc.toString().getBytes());
            os.write(data);
            os.write("\r\n".getBytes());
            //结束请求
            os.write(("--" + boundary + "--\r\n").getBytes());
            os.flush();
            os.close();

            int responseCode = httpURLConnection.getResponseCode();
            Log.d("PostByteImage", "上传的返回码：" + responseCode);
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                int length = httpURLConnection.getContentLength();
                if (length > 0) {
                    byte[] b = new byte[length];
                    int offset = 0;
                    while (offset < length) {
                        int count = inputStream.read(b, offset, length - offset);
                        if (count == -1)
                            break;
                        offset += count;
                    }
                    result.append(new String(b, 0, offset));
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while (true) {
                        int len = inputStream.read();
                        if (len == -1)
                            break;
                        bos.write(len);
                    }
                    result.append(bos.toString());
                }
            }
            // A status of 200 gives the body, 401 gives the string "401", and any other status
            // gives null.
            return inputStream == null ? responseCode == 401 ? "" + responseCode : null : result.toString();
        } finally {
            if (inputStream != null)
                inputStream.close();
            httpURLConnection.disconnect();
        }
    }
}
