package com.elveza.android.util.haitunutil.keyboard;

public interface KeyboardListener {
    void onKeyboardOpen();

    void onKeyboardClose();
}
