/*
 * Lazily created singleton that loads the trade lite app config. requestAppConfig sends an
 * asynchronous OkHttp GET and parses the body with Gson. Every outcome is posted to the main
 * looper, so each request ends in exactly one call of onSucess or onError.
 */
package com.elveza.android.tradelite.service;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.tradelite.Constants;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the trade lite app config. Callbacks run on the main thread.
 */
public class TradeLiteService {

    /**
     * Created on the first getInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static TradeLiteService instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TradeLiteService getInstance() {
        if (instance == null) {
            instance = new TradeLiteService();
        }
        return instance;
    }

    public void requestAppConfig(final TradeLiteCallback<TradeLiteAppConfig> callback) {
        // The URL is read at call time, so a changed Constants.APP_CONFIG_URL applies to the next
        // request.
        Request request = new Request.Builder().url(Constants.APP_CONFIG_URL).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError("获取配置失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The catch turns a body read error or Gson parse failure into "配置数据错误".
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        postError("获取配置失败");
                        return;
                    }
                    // The body can be read only once; string() consumes it here.
                    final TradeLiteAppConfig config = new Gson().fromJson(response.body().string(), TradeLiteAppConfig.class);
                    // Gson returns null for an empty body; a config without bottommenuconfig is
                    // rejected as well.
                    if (config == null || config.bottommenuconfig == null) {
                        postError("配置数据错误");
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucess(config);
                        }
                    });
                } catch (Exception e) {
                    postError("配置数据错误");
                } finally {
                    // Closes the response in every path, returning or throwing, so the connection
                    // is released.
                    response.close();
                }
            }

            // Moves the error message onto the main thread before calling the callback.
            private void postError(final String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message);
                    }
                });
            }
        });
    }
}
