/*
 * Shows and hides the soft keyboard for a view through InputMethodManager; several alias methods
 * lead to showKeyboard and hideKeyboard. KeyboardWatcher detects the keyboard on each global
 * layout pass of a root view by comparing the visible window frame with the root height, and fires
 * its show or hide Runnable only when that state changes. Its three public constructors adapt
 * three listener interfaces into that Runnable pair. start attaches the watcher to the view tree
 * and stop detaches it, so the two calls must be paired.
 */
package com.elveza.android.util.haitunutil;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的弹出、收起，以及监听软键盘的显示状态
 */
public class KeyboardUtil {

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        // The view is focused first so the input method has a target to show the keyboard for.
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void show(View view) {
        showKeyboard(view);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        // No flags are passed, so the hide is not limited to keyboards that were shown implicitly.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void dismissKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void closeSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * The hide runs later on the view's message queue, after delayMillis.
     */
    public static void hide(final View view, long delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(view);
            }
        }, delayMillis);
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public interface KeyboardCallback {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    /**
     * 看根布局的可见区域：被遮住超过四分之一高度时认为软键盘弹出
     */
    public static class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View rootView;
        private final Runnable onShow;
        private final Runnable onHide;
        /**
         * Holds the last reported state. It starts false, so a first layout with the keyboard
         * hidden reports nothing.
         */
        private boolean keyboardShown = false;

        public KeyboardWatcher(View rootView, final KeyboardListener listener) {
            this(rootView, new Runnable() {
                @Override
                public void run() {
                    listener.onKeyboardShown();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onKeyboardHidden();
                }
            });
        }

        public KeyboardWatcher(View rootView, final OnKeyboardChangeListener listener) {
            this(rootView, new Runnable() {
                @Override
                public void run() {
                    listener.onKeyboardShown();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onKeyboardHidden();
                }
            });
        }

        public KeyboardWatcher(View rootView, final KeyboardCallback callback) {
            this(rootView, new Runnable() {
                @Override
                public void run() {
                    callback.onKeyboardShow();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    callback.onKeyboardHide();
                }
            });
        }

        /**
         * Every public constructor ends here with a show and a hide Runnable that call its own
         * listener type.
         */
        private KeyboardWatcher(View rootView, Runnable onShow, Runnable onHide) {
            this.rootView = rootView;
            this.onShow = onShow;
            this.onHide = onHide;
        }

        public void start() {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        public void startWatch() {
            start();
        }

        public void register() {
            start();
        }

        /**
         * Removes this watcher from the view tree observer; without it, layout passes keep calling
         * back after the screen no longer needs them.
         */
        public void stop() {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        public void stopWatch() {
            stop();
        }

        public void unregister() {
            stop();
        }

        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int height = rootView.getRootView().getHeight();
            // Example: root height 1920 and visible bottom 1000 leave 920 pixels covered, more
            // than 1920/4 = 480, so the keyboard counts as shown. A height of 0, before layout,
            // counts as hidden.
            boolean shown = height > 0 && height - visible.bottom > height / 4;
            // Layout passes repeat while the state is unchanged, so only transitions fire
            // callbacks.
            if (shown != keyboardShown) {
                keyboardShown = shown;
                if (shown) {
                    onShow.run();
                } else {
                    onHide.run();
                }
            }
        }
    }
}
