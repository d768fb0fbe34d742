package com.elveza.android.logevent.base;

import java.util.Collection;
import java.util.Map;

/**
 * 日志采集的配置：页面别名与白名单
 */
public interface LogEventSettings {

    Map<String, String> getAliasMap();

    Collection<String> getWhitelist();
}
