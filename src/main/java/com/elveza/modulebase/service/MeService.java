/*
 * Takes a ServiceProvider from core.callback, not the module.provider type that ProviderHolder
 * holds.
 */
package com.elveza.modulebase.service;

import com.elveza.modulebase.core.callback.ServiceProvider;

/**
 * 个人相关服务的接口
 *
 */
public interface MeService extends ModuleService {

    void setMeProvider(ServiceProvider provider);
}
