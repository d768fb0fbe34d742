/*
 * Checked exception with a message, thrown when a hot patch preference key cannot be built.
 */
package com.elveza.hotfix.config;

public class ZeusHotfixException extends Exception{
    public ZeusHotfixException(String message) {
        super(message);
    }
}
