/*
 * Runs Mars as an Android service. onCreate builds the binder stub with the default config, gives
 * it a main-looper Handler and starts Mars. onBind returns that same stub on every bind, and
 * onDestroy drops pending handler work before shutting Mars down.
 */
package com.elveza.mars.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.elveza.mars.im.LogWrapper;
import com.tencent.mars.Mars;

/**
 * Mars im 以服务形式工作。
 */
public class MarsServiceNative extends Service
{
    private MarsServiceStub marsBinder;

    private Handler mainHandler;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // 启动mars服务
        marsBinder = new MarsServiceStub(this, new DefaultMarsServiceConfig());

        // 创建handler处理延迟消息
        mainHandler = new Handler(getMainLooper());
        // The handler is attached before startMars, so the stub already holds it when Mars starts.
        marsBinder.setHandler(mainHandler);

        // 启动mars
        marsBinder.startMars();

        LogWrapper.logInfo("MarsServiceNative", "mars_im mars service native created");
    }

    @Override
    public void onDestroy()
    {
        LogWrapper.logInfo("MarsServiceNative", "mars_im mars service native destroying");

        if (mainHandler != null)
        {
            // A null token removes every pending callback and message posted to this handler.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        Mars.onDestroy();

        LogWrapper.logDebug("MarsServiceNative", "mars_im mars service native destroyed");

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        LogWrapper.logInfo("MarsServiceNative", "mars_im MarsServiceNative onBind");
        return this.marsBinder;
    }
}
