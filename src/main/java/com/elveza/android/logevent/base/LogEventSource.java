package com.elveza.android.logevent.base;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 给日志提供附加参数的来源
 */
public interface LogEventSource {

    HashMap<String, String> getParams();

    HashSet<String> getKeys();
}
