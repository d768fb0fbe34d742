/*
 * Base class for config holders that each keep their own SharedPreferences file, named after the
 * subclass and the app version name. Because the name includes the version, an app update starts
 * with empty preferences. Subclasses supply the parsing in initData and the source of the previous
 * config text.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.log.DebugLog;

public abstract class BaseConfigManager {
    public static final String KEY_SP_CONFIG_MD5 = "config_md5";
    protected SharedPreferences mCofigSP;
    private final String mAppCofigSPName;

    public BaseConfigManager() {
        // Example form: a subclass named Foo gets a file named "Foo_" followed by the version
        // name, so subclasses never share this file.
        mAppCofigSPName = getClass().getSimpleName() + "_" + VersionUtil.getVersionName();
        mCofigSP = AppContext.getAppContext()
                .getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);
    }

    /**
     * Subclasses must call this themselves. It replays the last saved config with isNewConfig
     * false, and does nothing when that text is empty.
     */
    protected void init() {
        String lastConfig = getLastConfigStr();
        //将上次的配置内容解析一遍
        if (!TextUtils.isEmpty(lastConfig)) {
            initData(lastConfig, false);
        }
    }

    /**
     * Parses the given text as a new config; persisting the text itself is left to subclasses.
     */
    public void saveAndUpdateCurrentConfig(String newConfig) {
        //赋值本地内存变量
        initData(newConfig, true);
        DebugLog.info("AppConfigManager", mAppCofigSPName + "---->saveCurrentConfig");
    }

    public SharedPreferences getCofigSP(){
        return mCofigSP;
    }

    protected abstract void initData(String newConfig, boolean isNewConfig);

    protected abstract String getLastConfigStr();

    public abstract void destroy();

}
