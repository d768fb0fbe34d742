/*
 * Receives new app config JSON from the plugin web page through ConfigEvent. It parses the JSON
 * with Gson and drops it if the syntax is bad or bottommenuconfig is missing. It then posts the
 * config on the presenter's mainHandler, which hands it to EventBus subscribers.
 */
package com.elveza.android.tradelite;

import android.os.Bundle;

import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.tradelite.bean.TradeLiteAppConfig;
import com.elveza.android.util.log.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

/**
 * 插件网页的JS桥：新的应用配置经 EventBus 交给 TradeLiteMainActivity
 */
public class JsBridge extends BasePresenter implements ConfigEvent {

    public JsBridge(WebH5View view) {
        // Passes ConfigEvent to the base presenter as the interface this bridge serves.
        super(view, ConfigEvent.class);
    }

    public void init(Bundle bundle) {
        setBundle(bundle);
    }

    @Override
    public void updateConfig(String json) {
        final TradeLiteAppConfig config;
        try {
            // A JsonSyntaxException is logged and the update is ignored.
            config = new Gson().fromJson(json, TradeLiteAppConfig.class);
        } catch (JsonSyntaxException e) {
            DebugLog.error("JsBridge", "updateConfig bad json: " + e.getMessage());
            return;
        }
        // Null JSON, or JSON without bottommenuconfig, is ignored, so subscribers only get configs
        // that have a bottom menu.
        if (config == null || config.bottommenuconfig == null) {
            return;
        }
        // JavascriptInterface methods run on a WebView background thread, so the EventBus post is
        // moved onto mainHandler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(config);
            }
        });
    }
}
