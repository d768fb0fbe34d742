/*
 * Unchecked exception with no message or cause.
 */
package com.elveza.emlive.live.widget.gift;

public class GiftOOMException extends RuntimeException{
    public GiftOOMException() {
        super();
    }
}
