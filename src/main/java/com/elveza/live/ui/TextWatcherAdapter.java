package com.elveza.live.ui;

/**
 * Same as {@link SimpleTextWatcher}: callers override only the callbacks they need.
 */
public class TextWatcherAdapter extends SimpleTextWatcher {
}
