/*
 * Holds the chat server host and port as mutable static defaults.
 */
package com.elveza.mars.im;

public class ImConfig {
    public static String IM_HOST = "chat.example";
    public static int IM_PORT = 20000;
}
