// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): an engine error.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
