// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): a node of the page's document.
package com.taobao.weex.dom;

public class WXDomObject {
    private String mRef;
    private String mType;

    public String getRef() {
        return mRef;
    }

    public String getType() {
        return mType;
    }
}
