// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a request the engine sends through the network adapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
}
