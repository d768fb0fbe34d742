/*
 * Holds one shared OkHttpClient and the Retrofit instance built on it. init stores the application
 * context and the logging flag. getClient builds the client lazily under the class lock, with
 * 20-second timeouts, a logging interceptor, and a disk cache only if init has already run.
 * ClientHolder builds Retrofit when that class is first loaded, so init should run before any
 * service is created.
 */
package com.elveza.connect.http.connector;

import android.content.Context;
import android.util.Log;

import com.elveza.connect.http.adapter.ByteArrayConverterFactory;
import com.elveza.connect.http.adapter.CacheCallFactory;
import com.elveza.connect.http.adapter.StringConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's one OkHttpClient and the Retrofit built on it. The services' paths carry their
 * host ("{endpoint}/..."), so the base url is only a placeholder.
 */
public class HttpClientManager {

    private static final String TAG = "HttpClientManager";
    private static final String BASE_URL = "http://localhost/";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, that is 10 MiB of disk cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static final int TIMEOUT_SECONDS = 20;

    private static Context sContext;
    /**
     * volatile so that a change made through setLoggingEnabled is seen by the network threads that
     * run the interceptor, which read the flag without taking a lock.
     */
    private static volatile boolean sLoggingEnabled;
    /**
     * Built once and then reused by every caller; it is guarded by the synchronized getClient.
     */
    private static OkHttpClient sClient;

    public static void init(Context context, boolean debug) {
        // Keeps the application context rather than the passed one, so this static field does not
        // hold on to an Activity.
        sContext = context.getApplicationContext();
        sLoggingEnabled = debug;
    }

    public static void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new LoggingInterceptor());
            // If init has not run yet, the client is built without a cache, and because sClient is
            // then kept, it stays without one even if init is called later.
            if (sContext != null) {
                // The cache lives in an "http" folder inside the app's cache directory.
                builder.cache(new Cache(new File(sContext.getCacheDir(), "http"), CACHE_SIZE));
            }
            sClient = builder.build();
        }
        return sClient;
    }

    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // When logging is off, the request goes through unchanged and no timing is taken.
            if (!sLoggingEnabled) {
                return chain.proceed(request);
            }
            // The start time is read before proceed, so the logged time covers the whole rest of
            // the chain, including the network call.
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            // Elapsed nanoseconds are converted to milliseconds, for example 250,000,000 ns is
            // logged as 250ms. If proceed throws, this line is skipped and the exception
            // propagates.
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                    + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
            return response;
        }
    }

    /**
     * Built on first use, after init.
     */
    public static final class ClientHolder {

        /**
         * Created when ClientHolder is first loaded, which calls getClient. Retrofit tries
         * converter factories in the order they are added, so the String and byte-array converters
         * get the first chance at a type before Gson, which accepts any type.
         */
        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addCallAdapterFactory(new CacheCallFactory())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(new ByteArrayConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        public static final class ServiceFactory {

            public static <T> T create(Class<T> service) {
                // Each call asks Retrofit for a new proxy of the given service interface.
                return retrofit.create(service);
            }

            /**
             * Does exactly what create does.
             */
            public static <T> T createService(Class<T> service) {
                return retrofit.create(service);
            }
        }
    }
}
