/*
 * Serialises an object to bytes and parses bytes back by trying Retrofit's registered converter
 * factories in order, keeping the first converter that accepts the type and succeeds.
 * CacheCallFactory uses it to store and restore cached bodies.
 */
package com.elveza.connect.http.adapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BodyConverters {

    /**
     * Returns null when no factory offers a request converter or every conversion attempt throws
     * IOException; a factory that returns null simply moves the loop to the next one.
     */
    public static <T> byte[] toBytes(Retrofit retrofit, T t, Type type, Annotation[] annotations) {
        byte[] retByte = null;
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) continue;
            // The given annotations serve as parameter annotations, and method annotations are
            // passed as null.
            Converter<T, RequestBody> requestConv = (Converter<T, RequestBody>) converterFactory.requestBodyConverter(type, annotations, null, retrofit);
            if (requestConv == null) continue;
            try {
                Buffer buffer = new Buffer();
                RequestBody requestBody = requestConv.convert(t);
                requestBody.writeTo(buffer);
                retByte = buffer.readByteArray();
                break;
            } catch (IOException e) {} // continue
        }
        return retByte;
    }

    public static <T> T fromBytes(Retrofit retrofit, Type type, Annotation[] annotations, byte[] bytes) {
        T retObj = null;
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) continue;
            Converter<ResponseBody, T> responseConv = (Converter<ResponseBody, T>) converterFactory.responseBodyConverter(type, annotations, retrofit);
            if (responseConv == null) continue;
            try {
                ResponseBody body = ResponseBody.create(null, bytes);
                retObj = responseConv.convert(body);
                // A NullPointerException from a converter is treated as a miss like an
                // IOException, so bytes that no factory can parse give a null result.
                break;
            } catch (IOException | NullPointerException e) {} // continue
        }
        return retObj;
    }
}
