package com.elveza.keyboard.base;

import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.KeyboardLayout2;

/**
 * KeyboardActionListener that ignores every action, so a listener overrides only those it needs.
 */
public class KeyboardActionAdapter implements EmTradeKeyboardView.KeyboardActionListener {
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onKey(KeyboardLayout2.KeyboardKey key, int primaryCode, int[] keyCodes) {
    }
}
