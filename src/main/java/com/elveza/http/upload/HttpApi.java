/*
 * Retrofit service interface whose three calls send a GET, a form-encoded POST or a multipart POST
 * and return the raw response body as a String. The address is substituted with encoded = true, so
 * slashes and other characters in it pass through without escaping, which lets the caller supply a
 * whole request URL or path. Each call adds a query map and headers, plus either form fields or
 * one file part.
 */
package com.elveza.http.upload;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpApi {
    /**
     * 请求
     *
     * @param address 地址
     * @param params  参数
     * @param header  请求头
     */
    @GET("{address}")
    Call<String> getRequest(@Path(value = "address", encoded = true) String address, @QueryMap Map<String, Object> params,
                           @HeaderMap Map<String, String> header);

    /**
     * post请求
     *
     * @param address url地址
     * @param params  url参数
     * @param body    post参数
     * @param header  请求头
     */
    @FormUrlEncoded
    @POST("{address}")
    Call<String> postRequest(@Path(value = "address", encoded = true) String address,
                            @QueryMap Map<String, Object> params,
                            @FieldMap Map<String, Object> body,
                            @HeaderMap Map<String, String> header);

    /**
     * 上传文件
     */
    @Multipart
    @POST("{address}")
    Call<String> postMultipartRequest(@Path(value = "address", encoded = true) String address,
                                     @QueryMap Map<String, Object> params,
                                     @HeaderMap Map<String, String> header,
                                     @Part MultipartBody.Part file);
}
