package com.elveza.android.logevent.base;

/**
 * 给日志采集提供别名与白名单的来源
 */
public interface LogEventSource extends LogEventSettings {
}
