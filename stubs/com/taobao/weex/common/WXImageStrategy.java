// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): how an image is loaded.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public String placeHolder;
}
