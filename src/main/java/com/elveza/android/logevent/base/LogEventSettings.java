/*
 * Two getters hand out a string-to-string map and a string set.
 */
package com.elveza.android.logevent.base;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 日志采集的配置：页面别名（getParams）与事件白名单（getKeys）
 */
public interface LogEventSettings {

    HashMap<String, String> getParams();

    HashSet<String> getKeys();
}
