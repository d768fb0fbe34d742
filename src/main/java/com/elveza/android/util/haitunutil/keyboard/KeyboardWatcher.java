package com.elveza.android.util.haitunutil.keyboard;

import android.view.View;

import com.elveza.android.util.haitunutil.KeyboardUtil;

/**
 * 旧版直播页的软键盘监听，由 KeyboardUtil.KeyboardWatcher 完成
 */
public class KeyboardWatcher {

    private final KeyboardUtil.KeyboardWatcher watcher;

    public KeyboardWatcher(View rootView, final KeyboardListener listener) {
        watcher = new KeyboardUtil.KeyboardWatcher(rootView, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                listener.onKeyboardOpen();
            }

            @Override
            public void onKeyboardHidden() {
                listener.onKeyboardClose();
            }
        });
    }

    public void startWatch() {
        watcher.startWatch();
    }

    public void stopWatch() {
        watcher.stopWatch();
    }
}
