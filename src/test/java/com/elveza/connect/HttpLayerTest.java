/*
 * Exercises the HTTP layer without sending anything. It covers four things: the URL of a request
 * built by HttpClientManager's service factory, how EMCallback routes a response by status, the
 * RequestParams helpers, and the Retrofit converter for byte[] bodies. HttpClientManager.init must
 * run before ServiceFactory or ClientHolder.retrofit is used, so each test that needs them calls
 * it first. Only request() is read, and the .invalid host never resolves.
 */
package com.elveza.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpLayerTest {

    /**
     * Each path starts with an encoded endpoint, so a full URL with its scheme and slashes is
     * inserted unescaped and decides the host.
     */
    interface ChannelService {
        @GET("{endpoint}/channel/gettrailerlist.langke")
        Call<String> getTrailerList(@Path(value = "endpoint", encoded = true) String endpoint,
                                    @QueryMap Map<String, Object> options);

        @GET("{endpoint}/VerifyCode2.ashx")
        Call<byte[]> getCaptcha(@Path(value = "endpoint", encoded = true) String endpoint);
    }

    /** The endpoint in the path picks the host; calls come wrapped so they can use the cache. */
    @Test
    public void requestGoesToTheEndpointHost() {
        HttpClientManager.init(RuntimeEnvironment.application, false);
        ChannelService service = HttpClientManager.ClientHolder.ServiceFactory.create(ChannelService.class);
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("page", 1);
        // A LinkedHashMap keeps the query parameters in insertion order, so the expected URL
        // string is fixed.
        Call<String> call = service.getTrailerList("http://list.test.invalid/LVB/api", options);

        assertTrue(call instanceof CachedCall);
        // The endpoint's own path (/LVB/api) is kept ahead of the method's path, and the Integer 1
        // is written as "page=1".
        assertEquals("http://list.test.invalid/LVB/api/channel/gettrailerlist.langke?page=1",
                call.request().url().toString());
    }

    /** A non-2xx answer goes to onFail with its status; onSuccess sees only 2xx. */
    @Test
    public void errorStatusGoesToOnFail() {
        // One-element arrays let the anonymous callback write results that the test reads back,
        // since captured locals must be effectively final.
        final int[] failCode = {0};
        final boolean[] succeeded = {false};
        EMCallback<String> callback = new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                succeeded[0] = true;
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // errorCodeOf reads the HTTP status out of the throwable that onFail receives.
                failCode[0] = errorCodeOf(t);
            }
        };
        // onResponse is called directly with a null call. Response.error needs a status of 400 or
        // above and a body, here an empty text body.
        callback.onResponse(null, Response.<String>error(404, ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals(404, failCode[0]);
        callback.onResponse(null, Response.success("ok"));
        assertTrue(succeeded[0]);
    }

    /** Unset values stay out of the parameters: negative numbers and empty strings. */
    @Test
    public void unsetParamsAreLeftOut() {
        Map<String, Object> params = new HashMap<>();
        // -1 is left out, but the 0 on the next line is kept: only negative numbers count as
        // unset.
        RequestParams.putIfNonNegative(params, "page", -1);
        RequestParams.putIfNonNegative(params, "count", 0);
        RequestParams.putIfNotEmpty(params, "uid", "");
        // Both null and "" are dropped, so only count and cid remain, which gives the size of 2.
        RequestParams.putIfNotEmpty(params, "token", null);
        RequestParams.putIfNotEmpty(params, "cid", "c1");
        assertEquals(2, params.size());
        assertEquals(0, params.get("count"));
        assertEquals("c1", params.get("cid"));
    }

    /** A byte[] answer (the captcha image) comes back as its bytes. */
    @Test
    public void byteArrayAnswerIsItsBytes() throws Exception {
        HttpClientManager.init(RuntimeEnvironment.application, false);
        // Reads byte[] out of the generic return type Call<byte[]>, so the converter is chosen for
        // the same type that Retrofit would resolve for getCaptcha.
        Type type = ((ParameterizedType) ChannelService.class.getDeclaredMethod("getCaptcha", String.class)
                .getGenericReturnType()).getActualTypeArguments()[0];
        byte[] image = {(byte) 0x89, 'P', 'N', 'G'};
        // With no annotations, Retrofit asks its converter factories in order for one that handles
        // byte[].
        Object body = HttpClientManager.ClientHolder.retrofit.responseBodyConverter(type, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("image/png"), image));
        // The bytes must come back unchanged, compared element by element.
        assertArrayEquals(image, (byte[]) body);
    }
}
