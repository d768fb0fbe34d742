/*
 * Shared Parser instance whose generic type argument is Short, reached through INSTANCE.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class ShortParser extends Parser<Short> {

    public static final ShortParser INSTANCE = new ShortParser();

    protected ShortParser() {
    }
}
