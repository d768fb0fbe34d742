/*
 * Callback given a config value's previous and new Serializable values.
 */
package com.elveza.config.base;

import java.io.Serializable;

public interface ConfigChangeListener<T extends Serializable> {

    void onConfigChanged(T oldConfig, T newConfig);
}
