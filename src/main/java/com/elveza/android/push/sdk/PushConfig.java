/*
 * Holds one shared, mutable string, empty until something assigns it.
 */
package com.elveza.android.push.sdk;

public class PushConfig {
    public static String value = "";
}
