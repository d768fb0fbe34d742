/*
 * Performs a synchronous HTTP request described by an IH5Req and returns the response body as a
 * string. execute calls openConnection, which normalizes the URL, applies default and caller
 * headers and timeouts, and, for POST, writes the body. execute then reads the status code and,
 * only on 200, reads the body as UTF-8, gunzipping it if needed. An empty URL, a connection
 * failure, a non-200 status or an IOException all produce the string "0999".
 */
package com.elveza.android.h5.net;

import android.text.TextUtils;

import com.elveza.android.h5.util.H5Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class H5HttpRequester {
	/**
	 * Timeouts are static, so every request shares them. They are in milliseconds: 100 * 1000 =
	 * 100000.
	 */
	private static int connectTimeout = 100 * 1000;// 连接超时：100秒
	private static int readTimeout = 300 * 1000;// 读取超时：300秒

	public static String execute(IH5Req h5Req) {

		HttpURLConnection urlConnection = openConnection(h5Req);
		// Stays 0 when openConnection returned null. Only a 200 status takes the read path.
		int resultHttpCode = 0;
		if (urlConnection != null) {
			try {
				// For POST the body was already written in openConnection before this call.
				resultHttpCode = urlConnection.getResponseCode();
				if (resultHttpCode == HttpURLConnection.HTTP_OK) {

					StringBuffer sb = new StringBuffer();

					InputStream inputStream = urlConnection.getInputStream();
					String ContentEncoding = urlConnection.getContentEncoding();
					String ContentType = urlConnection.getContentType();
					H5Log.log("ContentEncoding:"+ContentEncoding+" ContentType:"+ContentType);
					// Decompresses only when the server declares gzip; any other encoding is read
					// as is.
					if (ContentEncoding != null
							&& ContentEncoding.equals("gzip")) {
						inputStream = new GZIPInputStream(inputStream);
					}
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"));
					String line;
					try {
						// readLine strips line terminators, so a body of "a\nb" comes back as
						// "ab".
						while ((line = reader.readLine()) != null) {
							sb.append(new String(line.getBytes(), "utf-8"));
						}
					} finally {
						reader.close();
					}
					H5Log.log("resp:"+sb.toString());
					return sb.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
				H5Log.log("req error:"+e.toString());
			} finally {
				// Runs on success, on a non-200 status and on IOException, so the connection is
				// released in every case.
				urlConnection.disconnect();
			}
		}
		// Reached for a null connection, a non-200 status or an IOException.
		return "0999";
	}

    private static HttpURLConnection openConnection(IH5Req h5Req) {
        String urlPath = h5Req.getUrl();
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        H5Log.log("req url:"+h5Req.getUrl());
        if (!urlPath.startsWith("http")) {
            urlPath = "http://" + urlPath;
        }
        HttpURLConnection urlConnection = null;
        URL url;
        try {
            url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestProperty("charset", "UTF-8");
            urlConnection.setRequestProperty("user-agent", "android");
            // Caller headers are set after the defaults, so a caller key such as "user-agent"
            // replaces the default value.
            Hashtable hashtable = h5Req.getHeaders();
            if(hashtable!=null){
                Enumeration elements = hashtable.keys();
                while (elements.hasMoreElements()) {
                    String key = (String)elements.nextElement();
                    String value = (String)hashtable.get(key);
                    urlConnection.setRequestProperty(key,value);
                    H5Log.log("req setHeader   key:"+key + " value:"+value);
                }
            }
            // 设置连接主机超时
            urlConnection.setConnectTimeout(connectTimeout);
            // 设置从主机读取数据超时
            urlConnection.setReadTimeout(readTimeout);
            // The body must be written here, before execute calls getResponseCode.
            // setDoOutput(true) has to come before getOutputStream. Any method other than POST
            // uses the connection's default, GET.
            if (h5Req.getMethod() == IH5Req.ReqMethod.POST) {
                urlConnection.setRequestProperty("connection", "keep-alive");
                urlConnection.setRequestMethod("POST");
                // 设置是否输出
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                OutputStream os = urlConnection.getOutputStream();
                byte[] data = h5Req.getBody();
                os.write(data);
                os.flush();
            }
            return urlConnection;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A malformed URL or an I/O error during setup or the body write returns null, which
        // execute turns into "0999".
        return null;
	}
}
