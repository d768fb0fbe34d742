/*
 * Static front end over the HttpApi service. Each method splits a URL into its scheme, host and
 * path on one side and its query pairs on the other. It sends the pieces through the matching
 * HttpApi call, enqueues that call with the given callback and returns it so the caller can cancel
 * it. The service is created on first use and then cached in a static field.
 */
package com.elveza.http.upload;

import android.net.Uri;

import com.elveza.android.util.StringUtils;
import com.elveza.connect.EMCallback;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * 请求处理
 */
public class HttpRequester {

    private static HttpApi api;

    private static HttpApi getApi() {
        if (api == null) {
            api = ServiceFactory.create(HttpApi.class);
        }

        return api;
    }


    /**
     * 纯get请求
     *
     * @param url      请求url
     * @param header   请求头
     * @param callback 回调
     */
    public static Call<String> request(String url, Map<String, String> header, EMCallback<String>
            callback) {
        if (header == null) {
            header = new HashMap<>();
        }
        Uri uri = Uri.parse(StringUtils.formatUrl(url));
        String requestUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        HashMap<String, Object> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        Call<String> call = getApi().getRequest(requestUrl, params, header);
        // The returned Call is already enqueued. Callers may cancel it, but Retrofit rejects a
        // second execute or enqueue on the same Call.
        call.enqueue(callback);
        return call;
    }

    /**
     * 只上传图片
     *
     * @param url      请求url
     * @param formData MultipartBody.Part
     * @param callback 回调
     */
    public static Call<String> requestMultipart(String url, Map<String, Object> params, MultipartBody.Part
            formData, EMCallback<String> callback) {
        // Passes null headers, which the full overload replaces with an empty map.
        return requestMultipart(url, params, null, formData, callback);
    }

    /**
     * 上传图片 添加请求头
     *
     * @param url      请求url
     * @param headers  请求头部参数
     * @param formData MultipartBody.Part
     * @param callback 回调
     */
    public static Call<String> requestMultipart(String url, Map<String, Object> params, Map<String, String>
            headers, MultipartBody.Part formData, EMCallback<String> callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        Uri uri = Uri.parse(StringUtils.formatUrl(url));
        String requestUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        // The query pairs are written into the params map itself, so a map passed in by the caller
        // is changed, and a URL key overwrites an entry with the same name.
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        Call<String> call = getApi().postMultipartRequest(requestUrl, params, headers, formData);
        call.enqueue(callback);
        return call;
    }

    /**
     * post请求
     *
     * @param url       请求url
     * @param headers   请求头部参数
     * @param formParam 表单提交
     * @param callback  回调
     */
    public static Call<String> requestPost(String url, Map<String, Object> params, Map<String, Object>
            formParam, Map<String, String> headers, EMCallback<String> callback) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }

        Uri uri = Uri.parse(StringUtils.formatUrl(url));
        String requestUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        // params and the URL's query go into the URL, while formParam is passed on as given and
        // becomes the form-encoded body fields.
        Call<String> call = getApi().postRequest(requestUrl, params, formParam, headers);
        call.enqueue(callback);
        return call;
    }

}
