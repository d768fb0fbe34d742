/*
 * Scroll direction of a list: stopped, moving up or moving down.
 */
package com.elveza.live.ui.emrecyclerview;

public enum ObservableScrollState {
    STOP,
    UP,
    DOWN
}
