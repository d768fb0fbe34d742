package com.elveza.emlive.sdk.config;

import com.elveza.connect.BaseEvent2;

/**
 * 全局配置
 */
public class ConfigModule extends BaseEvent2 {
}
