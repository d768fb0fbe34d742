/*
 * Empty marker posted on EventBus when a row's animation finishes.
 */
package com.elveza.emlive.view.component.danmu;

public class DanmuEvent {

    public DanmuEvent() {
    }

}
