/*
 * Runtime-retained marker annotation for types; it has no elements and nests a four-constant
 * ServerType enum.
 */
package com.elveza.android.sdk.net.socket.protocol.nature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Nature {
    enum ServerType {
        WINDOWS, LINUX, HISTORY,
        NULL
    }
}
