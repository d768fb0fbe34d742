// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): the base of a module that the page's script calls.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
