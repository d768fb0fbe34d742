/*
 * Adapts the opened/closed KeyboardListener onto KeyboardUtil.KeyboardWatcher. Each watcher wraps
 * one inner watcher, translates shown and hidden into opened and closed, and forwards startWatch
 * and stopWatch to it.
 */
package com.elveza.android.util.haitunutil;

import android.view.View;

/**
 * 旧版动态详情页的软键盘监听，由 KeyboardUtil.KeyboardWatcher 完成
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardOpened();

        void onKeyboardClosed();
    }

    public static class KeyboardWatcher {
        private final KeyboardUtil.KeyboardWatcher watcher;

        /**
         * The listener is captured and called only after startWatch, when the inner watcher sees a
         * change; it must not be null at that point.
         */
        public KeyboardWatcher(View rootView, final KeyboardListener listener) {
            watcher = new KeyboardUtil.KeyboardWatcher(rootView, new KeyboardUtil.KeyboardListener() {
                @Override
                public void onKeyboardShown() {
                    listener.onKeyboardOpened();
                }

                @Override
                public void onKeyboardHidden() {
                    listener.onKeyboardClosed();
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
}
