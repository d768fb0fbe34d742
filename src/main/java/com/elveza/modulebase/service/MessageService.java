/*
 * Contract served from /messagemodule/service; like H5ModuleService, it pairs an init taking an
 * Application and web flag with release.
 */
package com.elveza.modulebase.service;

import android.app.Application;
import android.content.Context;

/**
 * 消息相关服务的接口
 *
 */
public interface MessageService extends ModuleService {

    void init(Application application, boolean isWeb);

    boolean isMessageEnabled(Context context);

    void clearMessages();

    void release();
}
