/*
 * Entry points of the web module: Intents that open the web page, and registration of a factory
 * for page presenters.
 */
package com.elveza.android.h5.service;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.h5.base.PresenterFactory;

/**
 * H5 模块对外服务：创建打开网页的 Intent，注册页面 presenter 工厂
 */
public interface H5Service {

    Intent getIntent();

    Intent getIntent(Context context);

    void registerPresenterFactory(PresenterFactory factory);
}
