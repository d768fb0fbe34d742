/*
 * Declares a static instance field and a package-private listener interface with no members.
 */
package com.elveza.keyboard.base;

public class KeyboardHolder {
    private static KeyboardHolder instance = null;


    interface KeyboardListener {
    }
}
