/*
 * Carries no data; posting one only signals that a DanmuView finished scrolling.
 */
package com.elveza.modulelive.live.widget.danmu;

public class DanmuEvent {

    public DanmuEvent() {
    }
}
