// Stand-in for the weex engine (an engine that runs JS bundles and can't be had here): image quality levels.
package com.taobao.weex.dom;

public enum WXImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL, AUTO
}
