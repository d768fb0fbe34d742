// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the adapters handed to the engine.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {

    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgAdapter;

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            config.httpAdapter = adapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
