// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): how a page renders.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
