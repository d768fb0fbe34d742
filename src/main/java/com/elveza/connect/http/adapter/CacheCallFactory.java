/*
 * Installs a call adapter that wraps every Call or CachedCall return type in CacheCall, which
 * delivers results on the main thread and can serve a cached body first. enqueueCached hashes the
 * key with MD5, reads NetworkCacheManager on a worker thread and posts any hit through
 * onCachedResponse. It then always issues the network request. A successful reply that is not
 * canceled is turned back into bytes with BodyConverters and replaces or removes the stored entry.
 * Plain enqueue skips the cache entirely.
 */
package com.elveza.connect.http.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.HashUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CacheCallFactory extends CallAdapter.Factory {
    /**
     * One main-thread executor is shared by every call this factory adapts.
     */
    private final Executor executor = new MainThreadExecutor();

    @Override
    public CallAdapter<Object, Call<?>> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> type = getRawType(returnType);
        // Returning null lets Retrofit try the next adapter factory for any other return type.
        if (type != CachedCall.class && type != Call.class) return null;
        // Call<User> yields User and Call<? extends User> also yields User; a bare Call without a
        // type argument throws IllegalArgumentException here.
        final Type responseType = TypeUtils.getCallResponseType(returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Call<Object> adapt(Call<Object> call) {
                // Each adapted call keeps the response type, method annotations and Retrofit
                // instance so cached bytes can later pass through the same converters.
                return new CacheCall<>(executor, call, responseType, annotations, retrofit);
            }

            @Override
            public Type responseType() {
                return responseType;
            }
        };
    }

    /**
     * Execute, cancel, clone and state queries go straight to the wrapped call; only enqueue and
     * enqueueCached add main-thread delivery and caching.
     */
    private static class CacheCall<T> implements CachedCall<T> {
        private final Executor callbackExecutor;
        private final Call<T> delegate;
        private final Type responseType;
        private final Annotation[] annotations;
        private final Retrofit retrofit;

        CacheCall(Executor callbackExecutor, Call<T> delegate, Type responseType, Annotation[] annotations, Retrofit retrofit) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.annotations = annotations;
            this.retrofit = retrofit;
        }

        @Override
        public void enqueueCached(@NonNull final String cacheKey, final CacheCallback<T> cb) {
            // Defaults autoUpdateCache to true, so the cache is both read and refreshed.
            enqueueCached(true, cacheKey, cb);
        }

        @Override
        public void enqueueCached(boolean autoUpdateCache, @NonNull final String cacheKey, final CacheCallback<T> cb) {
            // With autoUpdateCache false, or an empty key, this becomes a plain enqueue with no
            // cache read or write; e.g. cacheKey "" gives sanitizedKey "" and falls through to
            // enqueue.
            if (autoUpdateCache) {
                // The MD5 digest of the key, not the key itself, is what NetworkCacheManager
                // stores entries under.
                String sanitizedKey = TextUtils.isEmpty(cacheKey) ? "" : HashUtil.md5(cacheKey);
                if (!TextUtils.isEmpty(sanitizedKey)) {
                    loadFromCache(sanitizedKey, cb);
                    return;
                }
            }
            enqueue(cb);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A call canceled while the reply was in flight is reported as an
                            // IOException "Canceled", even if the server answered successfully.
                            if (delegate.isCanceled()) {
                                callback.onFailure(CacheCall.this, new IOException("Canceled"));
                            } else if (response.isSuccessful()) { // HTTP 2xx
                                callback.onResponse(call, response);
                            } else {
                                // Non-2xx replies never reach onResponse; a 500 arrives as
                                // onFailure with the message "Server err: 500".
                                callback.onFailure(CacheCall.this, new IOException("Server err: " + response.code()));
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable throwable) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, throwable);
                        }
                    });
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Call<T> clone() {
            // The copy wraps a clone of the delegate with the same executor, type and converters,
            // so it can be enqueued again.
            return new CacheCall<>(callbackExecutor, delegate.clone(), responseType, annotations, retrofit);
        }

        /**
         * Runs on a new immediate-priority thread because the cache read may touch disk. The
         * network request is enqueued from that thread only after the lookup, so a hit is posted
         * to the main queue first and onCachedResponse runs before the network result.
         */
        private void loadFromCache(final String cacheKey, final CacheCallback<T> callback) {
            EMThread emThread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);
            emThread.addThread2Group("group_network_cache");
            emThread.start(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = NetworkCacheManager.getInstance().get(cacheKey);

                    // A missing or empty entry sends no onCachedResponse, and the caller hears
                    // only from the network.
                    if (bytes != null && bytes.length > 0) {
                        // cachedBody is null if no converter can parse the stored bytes.
                        // onCachedResponse then receives a success with a null body.
                        final T cachedBody = BodyConverters.fromBytes(retrofit, responseType, annotations, bytes);
                        LogUtil.d("CacheCallFactory", "Cache hit: " + cacheKey);
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Response.success builds a synthetic HTTP 200 around the cached
                                // body, and the delegate is passed as the call.
                                callback.onCachedResponse(delegate, Response.success(cachedBody));
                            }
                        });
                    }

                    // The network request runs even after a cache hit, so the callback can get
                    // onCachedResponse followed by onResponse or onFailure.
                    delegate.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, final Response<T> response) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate.isCanceled()) {
                                        callback.onFailure(CacheCall.this, new IOException("Canceled"));
                                    } else if (response.isSuccessful()) { // HTTP 2xx
                                        callback.onResponse(call, response);
                                    } else {
                                        callback.onFailure(CacheCall.this, new IOException("Server err: " + response.code()));
                                    }
                                }
                            });

                            // 如果非取消，更新缓存
                            if (!delegate.isCanceled() && response.isSuccessful()) {
                                // This step runs on the thread that delivered the reply, not
                                // through callbackExecutor. The body goes back through the same
                                // converter chain, and if no converter yields bytes the entry for
                                // this key is removed rather than kept.
                                byte[] bytes = BodyConverters.toBytes(retrofit, response.body(), responseType, annotations);
                                if (bytes != null && bytes.length > 0) {
                                    NetworkCacheManager.getInstance().put(cacheKey, bytes);
                                    LogUtil.d("CacheCallFactory", "Cache saved: " + cacheKey);
                                } else {
                                    NetworkCacheManager.getInstance().remove(cacheKey);
                                    LogUtil.d("CacheCallFactory", "Cache removed: " + cacheKey);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<T> call, final Throwable throwable) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(call, throwable);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
