/*
 * Lets Retrofit services send and receive raw byte[] bodies: responses are read whole into an
 * array, and requests are sent as text/plain.
 */
package com.elveza.connect.http.adapter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Only the byte[] type is handled. Returning null passes every other
 * type to the next registered factory.
 */
public class ByteArrayConverterFactory extends Converter.Factory {
    static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The raw-type check matches byte[] exactly; boxed Byte[] and other array types fall
        // through to null.
        if (getRawType(type) == byte[].class) {
            return new Converter<ResponseBody, byte[]>() {
                @Override
                public byte[] convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory, so an empty body yields a zero-length
                    // array.
                    return value.source().readByteArray();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (getRawType(type) == byte[].class) {
            return new Converter<byte[], RequestBody>() {
                @Override
                public RequestBody convert(byte[] value) throws IOException {
                    // Every byte[] request body is labelled text/plain, whatever its contents.
                    return RequestBody.create(TEXT_PLAIN, value);
                }
            };
        }
        return null;
    }
}
