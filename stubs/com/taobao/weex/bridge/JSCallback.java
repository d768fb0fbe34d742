// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a callback into the page's script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
