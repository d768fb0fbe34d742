/*
 * Wraps a layout id in a non-static inner entity read through getLayoutId.
 */
package com.elveza.keyboard.base;

public class KeyboardData {

    public class KeyboardEntity {
        int layoutId;

        public int getLayoutId() {
            return layoutId;
        }
    }
}
