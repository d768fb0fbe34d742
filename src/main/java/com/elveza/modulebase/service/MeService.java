package com.elveza.modulebase.service;

import com.elveza.modulebase.module.callback.PreferenceProvider;

/**
 * 个人相关服务的接口
 *
 */
public interface MeService extends ModuleService {

    /**
     * ServiceLocator looks this up at path /memodule/service.
     */
    void setMeProvider(PreferenceProvider provider);
}
