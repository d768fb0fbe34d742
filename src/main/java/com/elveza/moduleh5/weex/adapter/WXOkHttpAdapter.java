/*
 * Carries Weex network requests over the OkHttp client from HttpClientManager and turns the
 * results into WXResponse objects. sendRequest reports the start at once and then picks a path.
 * GET requests and any URL whose path ends in .js are sent as GET with paramMap entries as
 * headers, and .js URLs that carry a query string may be answered from a stale cache. POST
 * requests send the body typed as JSON. Both paths enqueue the call and report through
 * onHttpFinish, with 2xx bodies as bytes and other codes or IO failures as errors. Requests with
 * other methods are not sent.
 */
package com.elveza.moduleh5.weex.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.connect.http.connector.HttpClientManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * weex网络请求
 */
public class WXOkHttpAdapter implements IWXHttpAdapter {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    /**
     * Content type set on every POST body, whatever the body actually holds.
     */
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Stored as both errorCode and statusCode when a call fails before any HTTP response, so
     * listeners can tell it from a real status.
     */
    public static final int REQUEST_FAILURE = -100;

    @Override
    public void sendRequest(@NonNull WXRequest request, final OnHttpListener listener) {
        // The start is signalled before the method check, so it fires even for methods that end up
        // sending nothing.
        if (listener != null) {
            listener.onHttpStart();
        }
        // The .js check sends script URLs as GET whatever method was asked, e.g. a POST to
        // /bundle/main.js?v=3 is still fetched with GET.
        if (METHOD_GET.equalsIgnoreCase(request.method) || isJsUrl(request.url)) {
            Request.Builder builder = addHeaders(new Request.Builder(), request)
                    .url(request.url);
            // maxStale of 365 days lets OkHttp answer from a cached response up to a year past its
            // expiry, which has effect only when the client has a cache. Only .js URLs with a
            // query string get it.
            if (isNeedCacheUrl(request.url)) {
                builder.cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build());
            }
            Request okRequest = builder
                    .build();

            HttpClientManager.getClient()
                    .newCall(okRequest)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Connection, timeout or cancellation failures arrive here with no
                            // response, and the listener gets the -100 code with the exception
                            // message.
                            if (listener != null) {
                                WXResponse error = new WXResponse();
                                error.errorCode = String.valueOf(REQUEST_FAILURE);
                                error.statusCode = String.valueOf(REQUEST_FAILURE);
                                error.errorMsg = e.getMessage();
                                listener.onHttpFinish(error);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (listener != null) {
                                WXResponse wxResponse = new WXResponse();
                                wxResponse.statusCode = String.valueOf(response.code());
                                // Only 200 to 299 count as success. A 404, for example, stores the
                                // body text in errorMsg and leaves originalData unset.
                                if (requestSuccess(Integer.parseInt(wxResponse.statusCode))) {
                                    // The body stream can be read once, so each branch calls
                                    // either bytes() or string(), never both.
                                    wxResponse.originalData = response.body() !=null ? response.body().bytes() : "".getBytes();
                                } else {
                                    wxResponse.errorCode = String.valueOf(response.code());
                                    wxResponse.errorMsg = response.body() !=null ? response.body().string() : "";
                                }

                                listener.onHttpFinish(wxResponse);
                            }
                        }
                    });
        } else if (METHOD_POST.equalsIgnoreCase(request.method)) {
            Request okRequest = addHeaders(new Request.Builder(), request)
                    .url(request.url)
                    .post(RequestBody.create(JSON, request.body == null ? "" : request.body))
                    .build();

            HttpClientManager.getClient()
                    .newCall(okRequest)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (listener != null) {
                                WXResponse error = new WXResponse();
                                error.errorCode = String.valueOf(REQUEST_FAILURE);
                                error.statusCode = String.valueOf(REQUEST_FAILURE);
                                error.errorMsg = e.getMessage();
                                listener.onHttpFinish(error);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (listener != null) {
                                WXResponse wxResponse = new WXResponse();
                                wxResponse.statusCode = String.valueOf(response.code());
                                if (requestSuccess(Integer.parseInt(wxResponse.statusCode))) {
                                    wxResponse.originalData = response.body() !=null ? response.body().bytes() : "".getBytes();
                                } else {
                                    wxResponse.errorCode = String.valueOf(response.code());
                                    wxResponse.errorMsg = response.body() !=null ? response.body().string() : "";
                                }

                                listener.onHttpFinish(wxResponse);
                            }
                        }
                    });
        }
    }

    /**
     * Every paramMap entry becomes a header; addHeader keeps repeated names instead of replacing
     * earlier values. A null map adds nothing.
     */
    private Request.Builder addHeaders(Request.Builder builder, WXRequest request) {
        if (request.paramMap != null) {
            for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * Judging whether requestSuccess
     *
     * @param statusCode server returned statusCode
     * @return true when is requestSuccess
     */
    private boolean requestSuccess(int statusCode) {
        return statusCode >= 200 && statusCode <= 299;
    }

    /**
     * 过滤出需要缓存的js url(带参数)
     */
     private boolean isNeedCacheUrl(String url){
         boolean need = false;
         if(!TextUtils.isEmpty(url)){
             // Splitting on ? drops trailing empty parts. So a.js?v=1 gives two parts and
             // qualifies, while a.js and a.js? give one part and do not.
             String[] us = url.split("[?]");
             if(us.length>1){
                 String destUrl = us[0];
                 if(!TextUtils.isEmpty(destUrl)){
                     if(destUrl.endsWith(".js")){
                         need = true;
                     }
                 }
             }
         }

         return need;
     }

    /**
     * 过滤出来,所有的js url
     */
     private boolean isJsUrl(String url){
         boolean isJs = false;
         if(!TextUtils.isEmpty(url)){
             // Unlike the cache check, no query string is needed: a.js and a.js?v=1 both match. ?x
             // fails because the part before ? is empty, and a lone ? splits into no parts, which
             // the length check covers.
             String[] us = url.split("[?]");
             if(us.length>0){
                 String destUrl = us[0];
                 if(!TextUtils.isEmpty(destUrl)){
                     if(destUrl.endsWith(".js")){
                         isJs = true;
                     }
                 }
             }
         }

         return isJs;
     }
}
