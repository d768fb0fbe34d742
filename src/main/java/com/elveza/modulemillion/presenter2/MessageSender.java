/*
 * Declares one operation that sends a string message.
 */
package com.elveza.modulemillion.presenter2;

public interface MessageSender {
    public void sendMessage(String message);
}
