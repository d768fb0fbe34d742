/*
 * Base for every configuration item. A subclass fills name, defaultConfig and optionally
 * testConfig in define(), which the constructor runs before validating the item and registering it
 * in sItemMap by name. get() returns the in-memory current value; otherwise it uses the JSON
 * stored under the name in a per-version current SharedPreferences file; otherwise it uses the
 * default, which may itself come from a second per-version default file. Updates change the
 * in-memory value, notify listeners, and can also write JSON that is loaded on a later launch.
 */
package com.elveza.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.VersionUtil;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @param <T>
 */
public abstract class ConfigurableItem<T extends Serializable> {
    private static final String TAG = "ConfigurableItem";

    /**
     * Both file names include the app version name, so values stored under one version are not
     * read by another; each entry is keyed by the item's name.
     */
    private static final String SP_DEFAULT = "eastmoney_default_" + VersionUtil.getVersionName();
    private static final String SP_CURRENT = "eastmoney_current_" + VersionUtil.getVersionName();

    /**
     * Registry of every constructed item, kept in construction order; check() adds to it and
     * rejects a second item with the same name.
     */
    public static final Map<String, ConfigurableItem> sItemMap = Collections.synchronizedMap(
            new LinkedHashMap<String, ConfigurableItem>());

    /**
     * Stays false until a cached default is loaded or updateDefaultConfig runs; while it is false,
     * getDefaultConfig rechecks the default file on each call.
     */
    private boolean isDefaultConfigUpToDateInMemory = false;

    private T currentConfig;
    protected T defaultConfig;
    protected ConfigChangeListener<T> onConfigChangedListener;
    protected ConfigChangeListener<T> onConfigChangedListenerForTest;
    protected T testConfig;
    protected String name;

    /**
     * Captured right after define(), before any cached or updated default replaces defaultConfig,
     * so it keeps the value written in the subclass.
     */
    private T originalDefaultConfig;

    /**
     * define() runs from the base constructor, so it may only assign base fields; subclass fields
     * are not yet initialized at this point.
     */
    public ConfigurableItem() {
        define();
        check();
        originalDefaultConfig = defaultConfig;
    }

    /**
     * Fails on an empty name, a null default or a name that is already registered. Items are
     * static fields, so such a failure surfaces when the declaring class is initialized.
     */
    private synchronized void check() {
        if (name == null || name.equals("")) {
            throw new RuntimeException("config name not defined!");
        }
        if (defaultConfig == null) {
            throw new RuntimeException("defaultConfig not defined!");
        }
        if(sItemMap.containsKey(name)) {
            throw new RuntimeException("config name already exists: '" + name + "'");
        }
        sItemMap.put(name, this);
    }

    /**
     * 当 currentConfig 为空时，将根据 defaultConfig 自动设置为默认值.
     * @return 当前生命周期的配置信息
     */
    public T getCurrentConfig() {
        if(currentConfig == null && hasCurrentCache()) {
            // T is read from the direct generic superclass, so this works only when the subclass
            // names T concretely; for example, ConfigurableItem<Boolean> gives Boolean.
            Type type = ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            currentConfig = recoveryFromCache(type, SP_CURRENT);
        }
        if(currentConfig == null) {
            // currentConfig becomes the same object getDefaultConfig returns, so changes to that
            // object show in both until one of them is reassigned.
            currentConfig = getDefaultConfig();
        }
        if(currentConfig == null) {
            // Reached only when a cached or updated default is null, since check() rejects a null
            // defaultConfig at construction.
            throw new RuntimeException("currentConfig is null");
        }
        return currentConfig;
    }

    public T get() {
        return getCurrentConfig();
    }

    public void update(T value) {
        // Loading first gives a listener the real old value instead of null when
        // updateDefaultConfig also replaces the current value.
        if(currentConfig == null) {
            get();
        }
        updateDefaultConfig(value);
    }

    /**
     * getDefaultConfig 返回的是用户的预期配置信息
     * PS：返回值可能为空
     */
    public T getDefaultConfig() {
        if(isDefaultConfigUpToDateInMemory) {
            return defaultConfig;
        }

        // A stored default overrides the value set in define(); once it is loaded, the flag stops
        // further file reads.
        if(hasDefaultCache()) {
            Type type = ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            defaultConfig = recoveryFromCache(type, SP_DEFAULT);
            isDefaultConfigUpToDateInMemory = true;
        }
        return defaultConfig;
    }

    public T getOriginalDefaultConfig(){
        return originalDefaultConfig;
    }

    public T getTestConfig() {
        return testConfig;
    }

    private T recoveryFromCache(Type type, String spName) {
        SharedPreferences sp = AppContext.getAppContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        String json = sp.getString(name, "undefined");
        // A missing key yields the sentinel, and a stored "{}" is treated the same way; both
        // return null so callers fall back.
        if (!json.equals("undefined") && !json.equals("{}")) {
            return (T) JsonUtil.fromJson(json, type);
        }

        return null;
    }

    /**
     * Checks only that the key exists, so a "{}" entry counts as cached even though
     * recoveryFromCache then yields null.
     */
    private boolean hasCurrentCache() {
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_CURRENT,Context.MODE_PRIVATE);
        String json = sp.getString(name, null);
        return json != null;
    }

    private boolean hasDefaultCache() {
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        String json = sp.getString(name, null);
        return json != null;
    }

    /**
     * 持久化配置(下次启动时生效)
     */
    public void persistCurrentConfig() {
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // serializeNulls keeps null fields in the JSON. apply() writes asynchronously; on a later
        // launch getCurrentConfig reads this entry back while currentConfig is still null.
        String value = JsonUtil.toJson(currentConfig,null, new GsonBuilder().serializeNulls());
        editor.putString(name, value).apply();
    }

    public boolean isCurrentConfigPersisted(){
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        return sp.getString(name, null) != null;
    }

    /**
     * 持久化 defaultConfig, 在下次启动时生效
     */
    public void persistDefaultConfig() {
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String value = JsonUtil.toJson(defaultConfig,null, new GsonBuilder().serializeNulls());
        editor.putString(name, value).apply();
    }

    public void clearCurrentConfig() {
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only the stored entry and leaves the in-memory value unchanged; afterwards
        // updateDefaultConfig again pushes new defaults into the current value.
        editor.remove(name).apply();
    }

    public void updateCurrentConfig(T configValue) {
        updateCurrentConfig(configValue, false);
    }

    /**
     * 修改当前配置，若 applyAfterRestart 为 true 则下次启动时生效
     * @param configValue 配置项的内容
     * @param applyAfterRestart 是否下次启动时生效
     */
    public void updateCurrentConfig(T configValue, boolean applyAfterRestart) {
        updateCurrentConfig(configValue, applyAfterRestart, false);
    }

    /**
     * 修改当前配置，若 applyAfterRestart 为 true 则下次启动时生效.
     * 同时将会触发线上的改变监听器，测试监听器是否触发由【notifyOnTestMode】决定
     * @param configValue 配置项的内容
     * @param applyAfterRestart 是否下次启动生效
     * @param notifyOnTestMode 是否触发 onConfigChangedListenerForTest 的回调
     */
    public void updateCurrentConfig(T configValue, boolean applyAfterRestart, boolean notifyOnTestMode) {
        // The in-memory value changes at once even when applyAfterRestart is true, since that flag
        // only adds a stored copy. Listeners run synchronously and receive the previous field
        // value, which is null if nothing was read before.
        T old = currentConfig;
        currentConfig = configValue;

        if (applyAfterRestart) {
            persistCurrentConfig();
        }
        if (onConfigChangedListener != null) {
            onConfigChangedListener.onConfigChanged(old, currentConfig);
        }
        // This class has no setter for the test listener, so only subclasses assign it, and it
        // fires only when notifyOnTestMode is true.
        if(onConfigChangedListenerForTest != null && notifyOnTestMode) {
            onConfigChangedListenerForTest.onConfigChanged(old, currentConfig);
        }
    }

    /**
     * 更新 defaultConfig
     * @param value 默认的配置信息
     */
    public void updateDefaultConfig(T value) {
        // Setting the flag first makes getDefaultConfig return this value instead of reading the
        // file.
        isDefaultConfigUpToDateInMemory = true;
        defaultConfig = value;
        SharedPreferences sp = AppContext.getAppContext()
                .getSharedPreferences(SP_CURRENT,Context.MODE_PRIVATE);
        // The current value follows the new default only while no current value is stored. For
        // example, after persistCurrentConfig has written an override, an update changes only the
        // default.
        if(sp.getString(name, null) == null) {
            updateCurrentConfig(value, false);
        }
        // The default is always stored, so getDefaultConfig loads it on the next launch.
        persistDefaultConfig();
    }

    public void setOnConfigChangedListener(ConfigChangeListener<T> onConfigChangedListener) {
        this.onConfigChangedListener = onConfigChangedListener;
    }

    protected abstract void define();

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Throws so that concatenating or logging an item fails loudly instead of printing the
        // object rather than its value.
        throw new RuntimeException("Don't call toString() for ConfigurableItem" +
                "you probably want get() instead");
    }

}
