package com.elveza.modulebase.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 模块服务的空接口
 *
 */
public interface ModuleService extends IProvider {
}
