/*
 * Shared Parser instance whose generic type argument is Integer, reached through INSTANCE.
 */
package com.elveza.android.lib.net.socket.parser.primitive;

import com.elveza.android.lib.net.socket.parser.Parser;

public class IntParser extends Parser<Integer> {

    public static final IntParser INSTANCE = new IntParser();

    protected IntParser() {
    }
}
