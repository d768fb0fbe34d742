/*
 * Implements MeService so that receiving a provider immediately starts a full background data wipe
 * with log upload, reporting start and result to that provider; init does nothing.
 */
package com.elveza.moduleme;

import android.content.Context;

import com.elveza.modulebase.core.callback.ServiceProvider;
import com.elveza.modulebase.service.MeService;
import com.elveza.moduleme.task.ClearCacheDataTask;

public class CacheClearHandler implements MeService {
    @Override
    public void setMeProvider(ServiceProvider provider) {
        new ClearCacheDataTask(provider).execute();
    }

    @Override
    public void init(Context context) {
    }
}
